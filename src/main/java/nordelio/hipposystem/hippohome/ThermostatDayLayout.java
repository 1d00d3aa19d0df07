/*
 * Draws one day of a thermostat schedule as a row of tappable blocks, each with its index label
 * above, and lets the user set a temperature over a range of blocks. A first tap picks the start
 * block and a second tap picks the end block and opens a dialog. Its bars choose the temperature
 * and the minute inside each end block. On OK the blocks in range take the value, the whole day is
 * rebuilt as minute intervals and sent as one message named after the day, and the taps are
 * cleared. SetRule runs the same range logic from outside with no dialog or message.
 */
package nordelio.hipposystem.hippohome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ThermostatDayLayout extends LinearLayout
{
	/**
	 * Index i holds the block whose hour is i, since the constructor adds them in order with
	 * SetHour(i); SetTemperature relies on this when it compares i with from and to.
	 */
	private ArrayList<HourBlockThermostat> listLayouts; //List which consists of hour block layouts
	private int numberOfIntervals;
	/**
	 * The two most recent tapped block indices; -1 means no tap since the last Reset.
	 */
	private int lastClick;
	private int actualClick;
	
	private Context context;
	
	private int day;
	/**
	 * Lowest settable temperature and the offset of the temperature bar, so progress 0 means 16.
	 */
	private int min;
	private float setTemperature;
	
	/**
	 * Text sizes are a share of the pixel height divided by density, e.g. 0.05 × 1920 / 3 = 32.
	 */
	private float height;
	private float density;
	
	/**
	 * Minute inside the start and end block, set by the dialog bars or by SetRule and read by
	 * SetTemperature, so they must be set before it runs.
	 */
	private int fromTimeMinute;
	private int toTimeMinute;
	
	public ThermostatDayLayout(Context context, int intervalCount, int dayNumber) //dayNumber: Monday - 1, Sunday - 7
	{
		super(context);
		this.context = context;
		this.day = dayNumber;
		this.numberOfIntervals = intervalCount;
		
		lastClick = -1;
		actualClick = -1;
		
		min = 16;
		setTemperature = 16;
		
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		density = dm.density;
		
		// The day label takes 5 of the row's 100 weight units and the blocks take the other 95.
		int leftDays = 5;
		
		// Height 0 with weight 4 lets a parent LinearLayout share its height among rows by weight.
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		parameter.weight = 4;
		setLayoutParams(parameter);
		
		TextView dayText = new TextView(context);
		// A day number outside 1–7 leaves the label empty.
		if(dayNumber == 1)
		dayText.setText("P");
		if(dayNumber == 2)
		dayText.setText("U");
		if(dayNumber == 3)
		dayText.setText("S");
		if(dayNumber == 4)
		dayText.setText("Š");
		if(dayNumber == 5)
		dayText.setText("P");
		if(dayNumber == 6)
		dayText.setText("S");
		if(dayNumber == 7)
		dayText.setText("N");
		dayText.setTextColor(this.getResources().getColor(R.color.thermostatDayLabel));
		LinearLayout.LayoutParams parText = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		parText.gravity = Gravity.CENTER;
		parText.weight = 5;
		parText.setMargins(0, 0, 10, 0);
		dayText.setLayoutParams(parText);
		dayText.setTextSize((float)((0.05 * height)/density));
		
		addView(dayText);
		
		setWeightSum(100);
		
		int counter = 0;
		// A separator follows every numberOfIntervals / 24 blocks, e.g. every block for 24 and
		// every second block for 48. Below 24 this is 0, and counter is at least 1 when compared,
		// so no separator is drawn.
		int separatorCounter = numberOfIntervals / 24;
		
		LinearLayout li = new LinearLayout(context);
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// Each block column has weight 1 out of numberOfIntervals, so the blocks split the 95 part
		// equally; separators have a fixed width and no weight.
		li.setWeightSum(numberOfIntervals);
		par.weight = 100 - leftDays;
		li.setLayoutParams(par);
		
		listLayouts = new ArrayList<HourBlockThermostat>(numberOfIntervals);
		
		for(int i=0; i<numberOfIntervals; ++i)
		{
			HourBlockThermostat ht1 = new HourBlockThermostat(context, 16);
			LinearLayout l = new LinearLayout(context);
			l.setOrientation(LinearLayout.VERTICAL);
			
			l.addView(GetHourHolder(i));
			
				ht1.SetHour(i);
				
				ht1.setOnTouchListener(new OnTouchListener()
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							((HourBlockThermostat)v).OnTouchActionDown();
						}
						else
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							HourBlockThermostat card = (HourBlockThermostat)v;
							card.OnTouchActionUp();

							// Each finished tap pushes the previous one into lastClick. The dialog
							// opens only if the new tap is at or after it: taps on 8 then 6 open
							// nothing, and a third tap on 10 gives 6 to 10. Tapping one block
							// twice gives a one-block range.
							lastClick = actualClick;
							actualClick = card.GetHour();
							
							if(lastClick != -1 && lastClick <= actualClick)
							{
								ConvertToTime(actualClick);
								GetDialog(GetLayout()).show();
							}
						}
						
						// Consuming the down event is what lets the view receive the later up
						// event.
						return true;
					}
				});
				
				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				p2.weight = 1;
				
				l.setLayoutParams(p2);
				listLayouts.add(ht1);
				l.addView(ht1);
				li.addView(l);
				
				counter++;
				
				if(counter == separatorCounter)
				{
					li.addView(GetHourSeparator());
					counter = 0;
				}
		}
		
		addView(li);
	}
	
	/**
	 * The label shows the block index itself, which reads as the hour only when there are 24
	 * blocks.
	 */
	private RelativeLayout GetHourHolder(int hour)
	{
		RelativeLayout rl = new RelativeLayout(context);
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		linParams.weight = 1;
		rl.setLayoutParams(linParams);
		
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		TextView hourText = new TextView(context);
		hourText.setText(Integer.toString(hour));
		hourText.setTextColor(context.getResources().getColor(R.color.thermostatHourText));
		hourText.setLayoutParams(parameter);
		hourText.setGravity(Gravity.CENTER);
		hourText.setTextSize((float)((0.03 * height)/density));
		
		rl.addView(hourText);
		
		return rl;
	}
	
	private LinearLayout GetHourSeparator()
	{
		LinearLayout l1 = new LinearLayout(context);
		l1.setBackgroundColor(this.getResources().getColor(R.color.thermostatHourSeparator));
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(5, LayoutParams.WRAP_CONTENT);
		l1.setLayoutParams(par);
		
		return l1;
	}
	
	/**
	 * The title shows both ends as padded block start times, e.g. blocks 6 and 10 of 24 give
	 * "06:00 - 10:00", without the minutes chosen inside the dialog.
	 */
	private AlertDialog.Builder GetDialog(View customView)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(customView);
		builder.setTitle(this.getResources().getString(R.string.title_set_temperature_dialog) + " " + ConvertToTime(lastClick) + " - " + ConvertToTime(actualClick));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The blocks are updated before the schedule string is built, so the string
				// includes this range. Reset must come after SetTemperature, because it clears the
				// taps that SetTemperature reads.
				SetTemperature(lastClick, actualClick, setTemperature);
				Communication.communication.SendMessage("temp_thermostat_" + day, GetDaySettingsTemperature(), false);
				Reset();
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("Zrušiť", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Reset();
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		// Back or a tap outside the dialog cancels it too, so the next tap starts a new range.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Reset();
			}
		});
		
		return builder;
	}
	
	private String ConvertToTime(int timeId)
	{
		// Block length is 1440 / numberOfIntervals minutes, truncated, times the index; e.g. block
		// 15 of 48 is 30 × 15 = 450, so "07:30".
		int minutes = ((60*24)/numberOfIntervals) * timeId;
		int realHours = minutes / 60;
		int realMinutes = minutes % 60;
		
		return GetTimeFormat(realHours) + ":" + GetTimeFormat(realMinutes);
	}
	
	private String GetTimeFormat(int number)
	{
		if(number < 10) return "0" + number;
		else return Integer.toString(number);
	}
	
	private View GetLayout()
	{
		// Cleared for each dialog so minutes from an earlier range do not carry over.
		fromTimeMinute = 0;
		toTimeMinute = 0;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.set_temperature_dialog, (ViewGroup) findViewById(R.id.set_temperature_dialog));
        
        final TextView tv = (TextView)layout.findViewById(R.id.set_temperature_dialog_textview);
        tv.setTextSize((float)((0.06 * height)/density));
        tv.setText(min + "°C");
        
        SeekBar s = (SeekBar)layout.findViewById(R.id.set_temperature_dialog_seekbar);
        // 22 steps of 0.5 °C above min give 16 to 27 °C.
        s.setMax(22);
        // Pressing OK without moving the bar therefore applies min.
        setTemperature = (float)min;
        
        s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// E.g. progress 9 gives 9 × 0.5 + 16 = 20.5.
				setTemperature = (float)(progress*0.5) + min;
				tv.setText(Float.toString(setTemperature) + "°C");
			}
		});
        
        final TextView tvFromTime = (TextView)layout.findViewById(R.id.set_temperature_dialog_textview_fromTime);
        tvFromTime.setTextSize((float)((0.04 * height)/density));
        // Shows the block index as the hour, with the minute from the bar below.
        tvFromTime.setText(lastClick + ":00");
        
        SeekBar sFrom = (SeekBar)layout.findViewById(R.id.set_temperature_dialog_seekbar_fromTime);
        sFrom.setMax(59);
        sFrom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				fromTimeMinute = progress;
				tvFromTime.setText(Integer.toString(lastClick) + ":" + GetTimeFormat(fromTimeMinute));
			}
		});
        
        final TextView tvToTime = (TextView)layout.findViewById(R.id.set_temperature_dialog_textview_toTime);
        tvToTime.setTextSize((float)((0.04 * height)/density));
        tvToTime.setText(actualClick + ":00");
        
        SeekBar sTo = (SeekBar)layout.findViewById(R.id.set_temperature_dialog_seekbar_toTime);
        sTo.setMax(59);
        sTo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar){}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				toTimeMinute = progress;
				tvToTime.setText(Integer.toString(actualClick) + ":" + GetTimeFormat(toTimeMinute));
			}
		});
        
        return layout;
	}
	
	/**
	 * Clears both taps so the next tap starts a new range.
	 */
	public void Reset()
	{
		lastClick = -1;
		actualClick = -1;
	}
	
	/**
	 * Applies a stored rule through the same block logic as the dialog's OK, but sends nothing and
	 * leaves the taps untouched.
	 */
	public void SetRule(int from, int fromMinute, int to, int toMinute, int temperature)
	{
		// A rule starts at the minute after the split, as GetDaySettingsTemperature sends it: "7:31" is
		// the split at 30.
		fromTimeMinute = fromMinute > 0 ? fromMinute - 1 : 0;
		toTimeMinute = toMinute;
		SetTemperature(from, to, temperature);
	}
	
	/**
	 * Blocks strictly between from and to take the temperature whole, and the two end blocks
	 * follow their minute fields. E.g. 6 to 10 with start minute 30 and end minute 0: blocks 7–9
	 * take the value, block 6 is split at 30, and block 10 keeps its values.
	 */
	private void SetTemperature(int from, int to, float temperature)
	{
		for(int i=0; i<listLayouts.size(); ++i)
		{	
			if(listLayouts.get(i).GetHour() > from && listLayouts.get(i).GetHour() < to)
			listLayouts.get(i).SetTemperature(temperature);
			
			// With minute 0 the start block takes the whole value. Otherwise it is split at
			// fromTimeMinute: the left part keeps its current left temperature and the right part
			// takes the new one.
			if(i == from)
			{	
				if(fromTimeMinute == 0)
				listLayouts.get(i).SetTemperature(temperature);
				else
				if(listLayouts.get(i).GetLeftTemperature() != listLayouts.get(i).GetRightTemperature())
				listLayouts.get(i).SetTemperature(listLayouts.get(i).GetLeftTemperature(), temperature, fromTimeMinute);
				else
				listLayouts.get(i).SetTemperature(listLayouts.get(i).GetLeftTemperature(), temperature, fromTimeMinute);
			}
				
			if(i == to)
			{
				// Minute 0 ends the range where this block begins, so the block is set again to
				// its own current values.
				if(toTimeMinute == 0)
				{	
					// -1 marks a split block with no single temperature, so it keeps both halves.
					if(listLayouts.get(i).GetTemperature() != -1)
					listLayouts.get(i).SetTemperature(listLayouts.get(i).GetTemperature());
					else
					listLayouts.get(i).SetTemperature(listLayouts.get(i).GetLeftTemperature(), listLayouts.get(i).GetRightTemperature(), listLayouts.get(i).GetDividePoint());
				}
				else
				if(toTimeMinute == 59)
				{
					// A range that starts inside this same block keeps the split made above.
					if(i != from || fromTimeMinute == 0)
					listLayouts.get(i).SetTemperature(temperature);
				}
				else
				{
					// Otherwise the block is split at toTimeMinute, with the new value before it
					// and its current right temperature after it.
					if(listLayouts.get(i).GetLeftTemperature() != listLayouts.get(i).GetRightTemperature())
					listLayouts.get(i).SetTemperature(temperature, listLayouts.get(i).GetRightTemperature(), toTimeMinute);
					else
					listLayouts.get(i).SetTemperature(temperature, listLayouts.get(i).GetRightTemperature(), toTimeMinute);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the day as consecutive minute intervals from 0 to 1439, each block counted as 60
	 * minutes from i × 60. The open interval ti is stored whenever a change is found, and a new
	 * one starts on the next minute. It needs at least one block.
	 */
	private String GetDaySettingsTemperature()
	{
		//v listLayouts sa nacitaju vsetky intervaly a ich teploty
		
		ArrayList<ThermostatInterval> warray = new ArrayList<ThermostatInterval>();
		
		float firstInTemp;
		
		// -1 marks a split block 0, so the day starts with its left temperature.
		if(listLayouts.get(0).GetTemperature() != -1)
		firstInTemp = listLayouts.get(0).GetTemperature();
		else
		firstInTemp = listLayouts.get(0).GetLeftTemperature();
		
		ThermostatInterval ti = new ThermostatInterval(0, firstInTemp);
		
		for(int i=0; i<listLayouts.size(); ++i)
		{
			// For a split block, the open interval ends at the divide minute and a new one starts
			// with the right temperature; e.g. block 7 split at 30 ends at 420 + 30 = 450 and
			// opens at 451.
			if(listLayouts.get(i).GetLeftTemperature() != listLayouts.get(i).GetRightTemperature())
			{
				int j = i * 60;
				
				// A left half that differs from the hour before starts its own interval at the full hour.
				if(i > 0 && listLayouts.get(i-1).GetRightTemperature() != listLayouts.get(i).GetLeftTemperature())
				{
					ti.SetEnd(j - 1);
					warray.add(ti);
					
					ti = new ThermostatInterval(j, listLayouts.get(i).GetLeftTemperature());
				}
				
				ti.SetEnd(j + listLayouts.get(i).GetDividePoint());
				warray.add(ti);
				
				ti = new ThermostatInterval(j + listLayouts.get(i).GetDividePoint() + 1, listLayouts.get(i).GetRightTemperature());
			}
			else
			{
				// Neither this block nor the one before is split, but their temperatures differ.
				if(i > 0 && listLayouts.get(i).GetTemperature() != -1 && listLayouts.get(i-1).GetTemperature() != -1 && listLayouts.get(i-1).GetTemperature() != listLayouts.get(i).GetTemperature())
				{
					int j = i * 60;
					
					ti.SetEnd(j + listLayouts.get(i).GetDividePoint());
					warray.add(ti);
					
					ti = new ThermostatInterval(j + listLayouts.get(i).GetDividePoint() + 1, listLayouts.get(i).GetRightTemperature());
				}
				else
				if(i > 0 && listLayouts.get(i).GetLeftTemperature() != -1 && listLayouts.get(i-1).GetTemperature() != -1 && listLayouts.get(i-1).GetTemperature() != listLayouts.get(i).GetLeftTemperature())
				{
					int j = i * 60;
					
					// A block split into two equal halves holds one temperature for the whole hour.
					ti.SetEnd(j - 1);
					warray.add(ti);
					
					ti = new ThermostatInterval(j, listLayouts.get(i).GetRightTemperature());
				}
				else
				if(i > 0 && listLayouts.get(i-1).GetRightTemperature() != -1 && listLayouts.get(i).GetTemperature() != -1  && listLayouts.get(i-1).GetRightTemperature() != listLayouts.get(i).GetTemperature())
				{
					// The previous block's right part differs from this block's single
					// temperature.
					ti.SetEnd(i*60 + listLayouts.get(i).GetDividePoint());
					warray.add(ti);
					
					ti = new ThermostatInterval(i*60 + listLayouts.get(i).GetDividePoint() + 1, listLayouts.get(i).GetTemperature());
				}
			}
		}
		
		// The last open interval runs to minute 1439, which formats as 23:59.
		ti.SetEnd(1439);
		warray.add(ti);
		
		boolean firstIteration = true;
		StringBuilder sb = new StringBuilder();
		
		// Gives e.g. "0:0-7:30-16.0_7:31-23:59-21.0", with temperatures printed as floats.
		for(ThermostatInterval thermInterval : warray)
		{
			if(firstIteration)
			{	
				sb.append(FormatToHourMin(thermInterval.begin) + "-" + FormatToHourMin(thermInterval.end) + "-" + thermInterval.temp);
				firstIteration = false;
			}
			else
			{	
				sb.append("_" + FormatToHourMin(thermInterval.begin) + "-" + FormatToHourMin(thermInterval.end) + "-" + thermInterval.temp);
			}
		}
		
		if(sb.toString().contains("-1"))
		return sb.toString();
		else
		return sb.toString();
	}
	
	private String FormatToHourMin(int minutes)
	{
		// No padding, e.g. 451 gives "7:31" and 0 gives "0:0", unlike the padded times in the
		// dialog title.
		return (minutes/60) + ":" + (minutes % 60);
	}
}
