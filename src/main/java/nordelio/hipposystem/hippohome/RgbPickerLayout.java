/*
 * Builds the colour picker from an inflated layout: a row of hue swatches, a view that shows the
 * picked colour, and four mode buttons. The constructor inflates the layout, wires the buttons,
 * then fills the row. Tapping a swatch copies its "#rrggbb" tag to the selected-colour view, where
 * GetSelectedColor reads it back. Callers put the view from GetLayout into their UI; the
 * RgbPickerLayout object holds references and is not itself the view that gets shown.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class RgbPickerLayout extends LinearLayout
{
    private LinearLayout layout;
    private LinearLayout selectedColor;
    private LinearLayout colorHolder;
    /**
     * One LayoutParams instance is shared by every swatch: zero width with weight 1 splits the row
     * equally among them.
     */
    private LinearLayout.LayoutParams colorParameter;
    private String color = "";
    private Context context;

    public RgbPickerLayout(Context context){
        super(context);
        this.context = context;
        layout = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(R.layout.rgb_picker_layout_design, null);
        selectedColor = (LinearLayout) layout.findViewById(R.id.rgbSelectedColor);
        // Until a swatch is tapped the tag stays "000000", without the leading "#" that swatch
        // tags carry, and GetSelectedColor returns it in that form.
        selectedColor.setTag("000000");
        colorHolder = (LinearLayout) layout.findViewById(R.id.rgbPickerColorHolder);
        colorParameter = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        colorParameter.weight = 1;
        SetOnClickListeners();
        FillColorHolder();
    }

    private void SetOnClickListeners()
    {
        // All four mode buttons send the same fixed pair of strings; none of them depends on the
        // picked colour.
        Button b = (Button) layout.findViewById(R.id.rgbMode1);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication.communication.SendMessage("nedokoncene", "dohodnut_protokol", false);
            }
        });
        b = (Button) layout.findViewById(R.id.rgbMode2);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication.communication.SendMessage("nedokoncene", "dohodnut_protokol", false);
            }
        });
        b = (Button) layout.findViewById(R.id.rgbMode3);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication.communication.SendMessage("nedokoncene", "dohodnut_protokol", false);
            }
        });
        b = (Button) layout.findViewById(R.id.rgbMode4);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication.communication.SendMessage("nedokoncene", "dohodnut_protokol", false);
            }
        });
    }

    private void FillColorHolder()
    {
        // Walks the colour hexagon in six runs of 32 swatches (192 in all), moving one channel by
        // 8 per step: red to yellow (g up), yellow to green (r down), green to cyan (b up), cyan
        // to blue (g down), blue to magenta (r up), magenta back toward red (b down).
        int r = 255;
        int g = 0;
        int b = 0;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            g += 8;
        }

        // After 32 steps g is 256. Resetting it to 255 is needed because 256 formats as "100", and
        // parseColor rejects the resulting seven-digit code.
        g = 255;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            r -= 8;
        }
        // r ends at -1 (255 − 32·8); resetting to 0 avoids a negative value, which toHexString
        // formats as "ffffffff".
        r = 0;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            b += 8;
        }
        b = 255;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            g -= 8;
        }
        g = 0;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            r += 8;
        }
        r = 255;
        for(int i = 0; i < 32; ++i)
        {
            AddColorLayout(ConvertColorToString(r,g,b));
            b -= 8;
        }
    }

    private String ConvertColorToString(int r, int g, int b)
    {
        String c = "#";
        // Example: (255, 8, 0) gives "#ff0800"; parseColor accepts the lowercase digits from
        // toHexString.
        c += ParseHexaToTwoDigits(Integer.toHexString(r));
        c += ParseHexaToTwoDigits(Integer.toHexString(g));
        c += ParseHexaToTwoDigits(Integer.toHexString(b));
        return c;
    }

    private void AddColorLayout(String colorCode)
    {
        LinearLayout out = new LinearLayout(context);
        out.setLayoutParams(colorParameter);
        out.setBackgroundColor(Color.parseColor(colorCode));
        out.setTag(colorCode);
        out.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code is carried by the tag rather than the background, so GetSelectedColor
                // can return it as text.
                selectedColor.setTag(v.getTag().toString());
                selectedColor.setBackgroundColor(Color.parseColor(v.getTag().toString()));
            }
        });
        colorHolder.addView(out);
    }

    private String ParseHexaToTwoDigits(String hex)
    {
        // Only pads: a value above 255 would stay three digits, so channels have to be kept within
        // 0–255.
        if(hex.length() < 2)
            return "0" + hex;
        else
            return hex;
    }

    public LinearLayout GetLayout()
    {
        return layout;
    }

    public String GetSelectedColor()
    {
        return selectedColor.getTag().toString();
    }
}
