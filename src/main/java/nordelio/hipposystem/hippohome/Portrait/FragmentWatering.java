/*
 * Builds the watering screen. It clears the activity's onFront flag, records "watering" as the
 * current view in Communication and appends one layout per ItemSprinkler from the portrait data
 * manager. Each sprinkler is inflated against the holder just before its layout is added.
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

public class FragmentWatering extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityPortrait)getActivity()).onFront = false;
        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout contentHolder = (LinearLayout) view.findViewById(R.id.contentHolder);

        Communication.communication.currentView = "watering";

        for (ItemSprinkler sprinkler: Communication.communication.dataManagerPortrait.GetWateringItems()) {
            sprinkler.Inflate(getActivity(), contentHolder);
            contentHolder.addView(sprinkler.GetLayout());
        }

        return view;
    }
}
