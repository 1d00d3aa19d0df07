/*
 * Builds the weather screen. It inflates the shared base layout, clears the hosting
 * MainActivityPortrait's onFront flag and records "meteo" as the current view in Communication. It
 * then adds the layout of each item in the activity's items map whose type is "meteo".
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

import java.util.Iterator;
import java.util.Map;

public class FragmentMeteo extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.contentHolder);

        ((MainActivityPortrait)getActivity()).onFront = false;
        Communication.communication.currentView = "meteo";

        Iterator it = ((MainActivityPortrait) getActivity()).items.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            // Each matching item builds its layout against the holder first. An item whose
            // GetLayout still returns null after Inflate is skipped rather than added.
            if(((Item)pairs.getValue()).GetType().equals("meteo")){
                ((Item)pairs.getValue()).Inflate(getActivity(), content);
                if(((Item)pairs.getValue()).GetLayout() != null)
                    content.addView(((Item)pairs.getValue()).GetLayout());
            }
        }

        return view;
    }
}
