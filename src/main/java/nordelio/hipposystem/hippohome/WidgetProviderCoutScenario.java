/*
 * Home screen widget whose button broadcasts ACTION_APPWIDGET_UPDATE back to this provider.
 * onReceive first hands that intent to the base class, which calls onUpdate to redraw. It then
 * sends comm_cout with value 1 if the intent carries the press marker and
 * Communication.communication exists, so nothing is sent while the app's communication object is
 * absent.
 */
package nordelio.hipposystem.hippohome;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProviderCoutScenario extends AppWidgetProvider {
	private static boolean firstUse;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		for(int i=0; i<appWidgetIds.length; ++i){
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_cout_scenario);
			    
			Intent i2 = new Intent(context, WidgetProviderCoutScenario.class);
			i2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			i2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			// marks the press, so that a system update (periodic, or another instance placed) sends nothing
			i2.putExtra("widgetClick", true);
			// Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent whose extras
			// are replaced on each onUpdate, so every instance broadcasts the same id array.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);
					    
			remoteViews.setOnClickPendingIntent(R.id.actionButtonCout, pending);
			        				
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
	}
	
    @Override
	public void onReceive(Context context, Intent intent){
		super.onReceive(context, intent);
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)){
			firstUse = true;
		}
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
			// Set when the first instance is enabled; it makes the next update intent return
			// without sending even if it carries the press marker. Being static, it lasts only as
			// long as the process.
			if(firstUse == true){
				firstUse = false;
			}
			else if(intent.getBooleanExtra("widgetClick", false)){
				if(Communication.communication != null){
					Communication.communication.SendMessage("comm_cout", "1", false);
				}
			}
		}
	}
}
