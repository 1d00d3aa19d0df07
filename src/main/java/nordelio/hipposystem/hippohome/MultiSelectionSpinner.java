/*
 * Keeps a checked flag for each item, in a boolean array that runs parallel to the items. A click
 * opens a multiple-choice dialog that edits those flags in place. After each change the adapter is
 * replaced with one entry that lists the checked items, separated by commas.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Spinner whose click opens a multiple-choice list of its items and shows the chosen ones.
 */
public class MultiSelectionSpinner extends Spinner
{
	private String[] items = new String[0];
	private boolean[] selected = new boolean[0];

	public MultiSelectionSpinner(Context context)
	{
		super(context);
	}

	public void setItems(String[] items)
	{
		this.items = items;
		// Each new item list starts with nothing checked. The flags array must match the items in
		// length, because ShowSelection indexes both arrays with the same loop counter.
		selected = new boolean[items.length];
		ShowSelection();
	}

	@Override
	public boolean performClick()
	{
		new AlertDialog.Builder(getContext())
			.setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
				{
					selected[which] = isChecked;
					ShowSelection();
				}
			})
			.show();
		return true;
	}

	private void ShowSelection()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++)
		{
			if (selected[i])
				sb.append(sb.length() > 0 ? ", " : "").append(items[i]);
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { sb.toString() }));
	}
}
