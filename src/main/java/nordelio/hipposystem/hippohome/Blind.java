/*
 * Selectable blind picture for a row layout. It starts selected, and each tap flips status and
 * swaps between the selected and plain images. BlindZone reads GetName and GetStatus to build its
 * list of chosen blinds.
 */
package nordelio.hipposystem.hippohome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

//-----------------------------------------------------------------------------------------------------------------------------------------
public class Blind extends ImageView
{
	//---------------------------------------
	private String name;
	private boolean status; // true = selected, false = not selected
	private String label;
	
	//---------------------------------------
	public Blind(Context context, String name)
	{
		super(context);
		
		this.name = name;
		this.status = true;
		
		// Width 0 with weight 3 makes the parent LinearLayout divide horizontal space by weight
		// rather than by image size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 3.0f;  
		
		setImageResource(R.drawable.blinds_picture_selected);
		setLayoutParams(layoutParams);
		
		setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The image and the flag change together, so the picture always matches what
				// GetStatus reports.
				if(status)
				{
					((ImageView)v).setImageResource(R.drawable.blinds_picture);
					status = false;
				}
				else
				{
					((ImageView)v).setImageResource(R.drawable.blinds_picture_selected);
					status = true;
				}
			}
		});
	}
	//---------------------------------------
	public String GetName() { return this.name; }
	public boolean GetStatus() { return this.status; }
}
//-----------------------------------------------------------------------------------------------------------------------------------------
