/*
 * Builds a zone selector tile in code: a vertical layout split 1:5:1 whose middle row shows a
 * square with the label's first letter beside the full label, with text sized from the screen
 * height. SetSelectedTrue and SetUnselected recolor the background, square and text, and GetLayout
 * hands the finished tile to its container. ZoneButtonsHolder picks a tile by comparing its label
 * text.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZoneSelectorButton {

    protected LinearLayout main;
    protected TextView square, textViewLabel;
    protected Context context;
    private String nonselectedSquareColor; // color for square (unselected)
    protected String selectedSquareColor; // color for square (selected)
    /**
     * Screen height in pixels and display density, read once in the constructor to scale the text
     * sizes.
     */
    private float height, density;


    public ZoneSelectorButton(String label, Context c, String selectedColor, String nonselectedColor){

        context = c;

        selectedSquareColor = selectedColor;
        nonselectedSquareColor = nonselectedColor;





        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        density = metrics.density;

        main = new LinearLayout(context);
        main.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonBackground));
        // Zero height with weights 1, 5 and 1 splits the tile vertically so the middle row gets
        // 5/7 of it; for example, 350 of 490 pixels.
        LinearLayout.LayoutParams paramsM = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        paramsM.weight = 1;
        LinearLayout.LayoutParams paramsMid = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        paramsMid.weight = 5;
        LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        paramsB.weight = 1;

        LinearLayout top = new LinearLayout(context);
        top.setLayoutParams(paramsM);

        LinearLayout mid = new LinearLayout(context);
        mid.setLayoutParams(paramsMid);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setLayoutParams(paramsB);

        main.setOrientation(LinearLayout.VERTICAL);


        // ------ MID ROW
        LinearLayout.LayoutParams prmLL1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        prmLL1.weight = 1;
        LinearLayout.LayoutParams prmLL2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        prmLL2.weight = 3;
        LinearLayout.LayoutParams prmLL3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        prmLL3.weight = 10;

        LinearLayout mid1 = new LinearLayout(context);
        mid1.setLayoutParams(prmLL1);

        LinearLayout mid2 = new LinearLayout(context);
        mid2.setLayoutParams(prmLL2);

        LinearLayout mid3 = new LinearLayout(context);
        mid3.setLayoutParams(prmLL3);

        mid.setOrientation(LinearLayout.HORIZONTAL);

        square = new TextView(context);
        // Only the first character is shown; an empty label makes substring throw, so a label
        // needs at least one character.
        square.setText(label.substring(0,1));
        square.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        square.setTextColor(Color.parseColor("#939393"));
        // Dividing by density makes the text about 8% of the screen height in pixels; for example,
        // 1920 × 0.08 / 3 = 51.2 sp on a density-3 screen.
        square.setTextSize((float) (height * 0.08 / density));
        square.setGravity(Gravity.CENTER);
        // The unselected color passed in is used only here, because SetUnselected takes the square
        // color from a resource instead. Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        square.setBackgroundColor(Color.parseColor(nonselectedSquareColor));

        mid2.addView(square);


        textViewLabel = new TextView(context);
        textViewLabel.setText(label);
        textViewLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textViewLabel.setTextColor(Color.parseColor("#939393"));
        textViewLabel.setGravity(Gravity.BOTTOM);
        textViewLabel.setPadding(10, 0, 0, 10);
        textViewLabel.setTextSize((float) (height * 0.05 / density));

        mid3.addView(textViewLabel);

        mid.addView(mid1);
        mid.addView(mid2);
        mid.addView(mid3);


        // adding rows
        main.addView(top);
        main.addView(mid);
        main.addView(bottom);


    }



    public void SetSelectedTrue(){
        main.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonBackgroundPusched));
        // The selected color string is parsed on every call, so a value it cannot parse fails here
        // rather than in the constructor.
        square.setBackgroundColor(Color.parseColor(selectedSquareColor));
        square.setTextColor(Color.parseColor("#FFFFFF"));
        textViewLabel.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public void SetUnselected(){
        main.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonBackground));
        square.setBackgroundColor(context.getResources().getColor(R.color.heatingHeatingZoneButtonSquare));
        square.setTextColor(Color.parseColor("#939393"));
        textViewLabel.setTextColor(Color.parseColor("#939393"));
    }



    /**
     * Returns the tile root with no parent; the caller adds it to a container.
     */
    public LinearLayout GetLayout(){
        return main;
    }
}
