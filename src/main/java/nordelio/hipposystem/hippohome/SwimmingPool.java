/*
 * Shows a pool on the plan whose image reflects status 0, 1 or 2 (closed, open or semi-open), and
 * whose tap sends a toggle command.
 */
package nordelio.hipposystem.hippohome;

import android.view.View;

public class SwimmingPool extends ActiveComponent
{
	public SwimmingPool(String name, String acType, String room, int x, int y, int height, int width, int size, int floor)
	{
		super(name, acType, x, y, height, width, size, floor);
		this.room = room;
	}

	@Override
	protected void UpdateView()
	{
		// Any other status leaves the previous background in place.
		if(status == 0)
		im.setBackgroundResource(R.drawable.swimming_pool_closed);
		else
			if(status == 1)
			im.setBackgroundResource(R.drawable.swimming_pool_open);
				else
					if(status == 2)
					im.setBackgroundResource(R.drawable.swimming_pool_semiopen);
	}

	@Override
	public void SetOnClickListener()
	{
		im.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Only status 0 sends "1"; status 1, 2 or any other sends "0", so a tap closes a
				// semi-open pool. The status itself is not changed here.
				if(status == 0)
					Communication.communication.SendMessage(name, Integer.toString(1), true);
					else
					Communication.communication.SendMessage(name, Integer.toString(0), true);
			}
		});		
	}

}
