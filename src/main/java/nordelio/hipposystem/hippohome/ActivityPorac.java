/*
 * Shows porac items grouped into categories, one category at a time. onCreate builds one selector
 * button per category key from XML, loads the items from the shared data manager and selects the
 * first category. Selecting a category, at startup or by a button click, unselects every button,
 * selects the chosen one and refills the content area with that category's items. The activity
 * registers itself and its view name on Communication.communication, and onResume/onPause set that
 * object's applicationOnFront flag.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

public class ActivityPorac extends Activity{
    /**
     * super is not called, so back does not finish this activity by default; it starts
     * ActivityMain with a new intent instead.
     */
    @Override
    public void onBackPressed(){ startActivity(new Intent(this, ActivityMain.class)); }

    private SharedPreferences settings;
    private String FILE_NAME = "setings";

    private float height;
    private float density;

    /**
     * categories keeps the buttons in creation order and actualCategory is the one currently
     * selected. poracItems is loaded once in onCreate and filtered on every switch.
     */
    private ArrayList<PoracSelectorButton> categories;
    private ArrayList<PoracItem> poracItems;
    private PoracSelectorButton actualCategory;
    private LinearLayout contentHolder;

    @Override
    protected void onResume() {
        super.onResume();
        Communication.communication.applicationOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Communication.communication.applicationOnFront = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Communication.communication.currentView = "porac";

        // In portrait this starts the intent returned by Communication.communication.GetIntent,
        // and setup then continues.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            startActivity(Communication.communication.GetIntent(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_porac);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();

        //Dopis toto do kazdeho kodu
        Communication.communication.activityPorac = this;

        //SHARED PREFERENCES
        settings = getSharedPreferences(FILE_NAME, MODE_PRIVATE);

        //Display metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        density = displaymetrics.density;

        //KATEGORIE
        LinearLayout categoriesHolder = (LinearLayout) findViewById(R.id.categoriesHolder);

        //RELOAD DATA
        poracItems = Communication.communication.dataManager.GetPoracItems();

        //NACITAME KATEGORIE A PRIDAME TLACIDLA DO LAYOUTU
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(height / 6));
        categories = new ArrayList<PoracSelectorButton>();

        XML XmlManager = new XML(this);
        Map<String, String> catgrs = XmlManager.GetPoracItemsCategoriesXml();

        // One button is made per map key, in the map's iteration order. The key is also stored as
        // the view's tag, and the click handler reads the tag back to switch category.
        for (Map.Entry<String, String> category : catgrs.entrySet()) {
            PoracSelectorButton cBtn = new PoracSelectorButton(category.getKey(), this, "#EEB301", "#555555", category.getKey());
            LinearLayout button = cBtn.GetLayout();
            button.setLayoutParams(layoutParams);
            button.setTag(category.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchCategory(view.getTag().toString());
                }
            });
            categories.add(cBtn);
            categoriesHolder.addView(cBtn.GetLayout());
        }

        //ZAPOJENIE PREMENNYCH PRE GUI
        contentHolder = (LinearLayout) findViewById(R.id.contentHolder);
        // At least one category must exist, because get(0) on an empty list throws
        // IndexOutOfBoundsException. This call comes after contentHolder is assigned, which
        // FullfillContent relies on.
        SwitchCategory(categories.get(0).GetName());
    }

    /**
     * Clears the content area, then inflates every item on each call, including items of other
     * categories. It adds only those whose layout is non-null and whose category equals the
     * selected button's name.
     */
    private void FullfillContent(){
        contentHolder.removeAllViews();

        for (PoracItem item : poracItems) {
            item.Inflate(this, contentHolder);
            if (item.GetLayout() != null) {
                if (actualCategory.GetName().equals(item.GetCategory())) {
                    contentHolder.addView(item.GetLayout());
                }
            }
        }
    }

    /**
     * The order matters: every button is unselected before the chosen one is selected, so only one
     * shows as selected, and then the content is rebuilt for it.
     */
    private void SwitchCategory(String newName){
        actualCategory = GetCategoryByName(newName);
        TurnZoneButtonsOff();
        actualCategory.SetSelectedTrue();
        FullfillContent();
    }

    /**
     * Linear search by GetName(). It returns null when nothing matches, and SwitchCategory would
     * then fail on SetSelectedTrue.
     */
    private PoracSelectorButton GetCategoryByName(String name){
        for (PoracSelectorButton cat : categories){
            if (cat.GetName().equals(name)){
                return cat;
            }
        }
        return null;
    }

    private void TurnZoneButtonsOff(){
        for (PoracSelectorButton cat : categories){
            cat.SetUnselected();
        }
    }
}
