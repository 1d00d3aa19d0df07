/*
 * Lists every room from the portrait data manager as a preview. Each Room builds its preview
 * against the holder with CreatePreview, and the layout from GetLayout is appended, so rooms
 * appear in the order GetRooms returns them.
 */
package nordelio.hipposystem.hippohome.Portrait;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import nordelio.hipposystem.hippohome.Communication;
import nordelio.hipposystem.hippohome.R;

public class FragmentRooms extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout contentHolder = (LinearLayout) view.findViewById(R.id.contentHolder);

        for (Room room: Communication.communication.dataManagerPortrait.GetRooms()) {
            room.CreatePreview(getActivity(), contentHolder);
            contentHolder.addView(room.GetLayout());
        }

        return view;
    }
}
