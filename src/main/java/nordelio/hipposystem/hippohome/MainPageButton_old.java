/*
 * Keeps an image button together with its holder layout, a name and an order number. The button is
 * shown by adding it to the holder and hidden by clearing the holder.
 */
package nordelio.hipposystem.hippohome;

import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MainPageButton_old {

    private String name;
    /**
     * transient excludes the view objects from Java serialisation and from any serialiser that
     * honours it.
     */
    private transient ImageButton imageButton;
    private transient LinearLayout holder;
    private int order;

    public MainPageButton_old(ImageButton _imageButton, LinearLayout _holder, String _name, int _order) {
        name = _name;
        holder = _holder;
        imageButton = _imageButton;
        order = _order;
    }

    public ImageButton GetImageButton() {
        return imageButton;
    }

    /**
     * Swaps the stored button and name without touching the holder's children, so the old view
     * stays visible until the holder is cleared and refilled.
     */
    public void SetNewImageButton(ImageButton _imageButton, String _name)
    {
        imageButton = _imageButton;
        name = _name;
    }

    public LinearLayout GetHolder() {
        return holder;
    }

    public String GetName() {
        return name;
    }

    /**
     * Clears all children of the holder, including any views other than this button.
     */
    public void RemoveImageButton() {
        holder.removeAllViews();
    }

    public void RefreshImageButton() {
        holder.addView(imageButton);
    }

    public int GetOrder() {
        return order;
    }
}
