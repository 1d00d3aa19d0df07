/*
 * Shows the doorman screen by inflating the shared base layout, marking the hosting
 * MainActivityPortrait as not on its front screen and recording "doorman" as the current view on
 * the shared Communication object. It then inflates each doorman item from the portrait data
 * manager and appends its layout to the content holder in list order, so an empty list leaves the
 * holder blank.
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

import java.util.ArrayList;

public class FragmentDoorman extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.hp_fragment_base, container, false);
        LinearLayout contentHolder = (LinearLayout)view.findViewById(R.id.contentHolder);

        ((MainActivityPortrait)getActivity()).onFront = false;
        Communication.communication.currentView = "doorman";

        ArrayList<ItemDoorman> doormanItems = Communication.communication.dataManagerPortrait.GetDoormanItems();

        for(ItemDoorman doormanItem : doormanItems){
            doormanItem.Inflate(getActivity(), contentHolder);
            contentHolder.addView(doormanItem.GetLayout());
        }

        return view;
    }
}
