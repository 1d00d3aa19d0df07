/*
 * Central networking and state hub for the app. It holds the server addresses, the security level,
 * the data managers and references to whichever activities are open, and a static shared instance.
 * Requests run on short-lived background threads, and their raw responses come back through
 * Handlers created on the constructing thread. There listenerToGuiHandler parses status news and
 * fans it out to the managers and open activities. The constructor flag picks one of two setups:
 * initial sync, which only prepares getInitialXmlHandler for GetLinkForInitialXML, or normal
 * operation, which prepares the addresses, managers and handlers that SendMessage, Listen and
 * ServerListener rely on.
 */
package nordelio.hipposystem.hippohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import nordelio.hipposystem.hippohome.Portrait.ItemManager;
import nordelio.hipposystem.hippohome.Portrait.Item;
import nordelio.hipposystem.hippohome.Portrait.MainActivityPortrait;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Communication 
{
	/**
	 * Used for resources, preferences, toasts and transport-layer calls; the anonymous handlers
	 * and worker threads capture it.
	 */
	public Context context;
	/**
	 * Preferences file "setings", read for orientation, securityLevel and the beep flag.
	 */
	private SharedPreferences settings;
	
	/**
	 * Set to true only in the normal-operation branch of the constructor.
	 */
	public boolean commCreated;
	/**
	 * Starts true; while false, the offline toast is not shown.
	 */
	public boolean applicationOnFront;
	
	/**
	 * Taken from R.string.config_server in both modes, so the initial-sync and delete.php requests
	 * do not depend on the XML settings.
	 */
	private String serverAdressInitialXML;
	/**
	 * Base address for commands, polling and remote logging; it is only read from the XML settings
	 * in normal-operation mode.
	 */
	public String serverAdress;
	public String serverAdressConsumptionData;
	
	/**
	 * Counts consecutive failed deliveries: it is incremented before "serverNotReached" is posted
	 * and reset to 0 after a successful post. The handler reads it when the message is handled, so
	 * the toast appears from the second failure in a row (counter 2 > 1), while a single failure
	 * stays silent.
	 */
	private int serverReachFailCounter;
	
	/**
	 * 0, 1 or 2, loaded from preferences with a default of 0; see SetOrientation for the mapping.
	 */
	public int orientation;
	/**
	 * View key that GetIntent maps to a screen; it starts empty, which selects the default screen.
	 */
	public String currentView;
	
	/**
	 * SetOrientation and GetIntent read this static instance instead of this, so it must be
	 * assigned before either is called.
	 */
	public static Communication communication;
	
	/**
	 * Created lazily once and then reused, so repeated failures reshow the same toast instead of
	 * creating new ones.
	 */
	private Toast offlineToast;
	
	/////////////
	//Activities
	public ActivityKeyboard activityKeyboardObj;
	/**
	 * Activity references stay null unless assigned elsewhere; the news handler checks each one
	 * before pushing updates, so null means that screen gets no refresh.
	 */
	public ActivityLights activityLightsObj;
	public ActivityAirCondition activityAirConditionObj;
	public ActivityHeating activityHeatingObj;
	public ActivityWatering wateringActivityObj;
	public ActivityMeteo activityMeteo;
	public ActivityDoorman doormanActObj;
	public ActivityVisualize activityVisualize;
	
	public ActivityPorac activityPorac;
	
	/**
	 * Passed to HandleInitialMessage when the initial-sync response arrives, so it must be set
	 * before then.
	 */
	public ActivityWelcome activityWelcomeObj;
	
	//////////////////
	//Mangers
	public DataManager<ActiveComponent> dataManager;
	/**
	 * Portrait counterpart of dataManager, fed from the same parsed arrays.
	 */
	public ItemManager<Item> dataManagerPortrait;
	public SecurityZoneManager securityZoneManager;
	public DoormanComponentManager doormanComponentManager;
	
	
	///////////////
	//Communication
	private HttpRequest httpRequest;
	/**
	 * Builds request JSON, parses responses and converts level-0 text into JSON arrays.
	 */
	public CommunicationTransportLayer communicationTransportLayer;
	
	/**
	 * Used for levels 1 and 2 and for initial-sync, delete and remote-log requests; httpRequest is
	 * used only for level 0.
	 */
	private HttpsConnectionAcceptAllCerts httpsAcceptAll;
	
	public BeepPlayer beepPlayer;
	
	/**
	 * Non-null once the polling thread exists, which keeps ServerListener from starting a second
	 * one.
	 */
	public Thread serverListener;
	/**
	 * "0" means plain HTTP with semicolon-separated text, "1" HTTPS with getRequestJSON payloads,
	 * and "2" HTTPS with a plain command plus uniqueID; any other value makes the send and poll
	 * methods do nothing.
	 */
	public String securityLevel;
	
	/**
	 * These handlers use the no-argument Handler constructor, which binds them to the Looper of
	 * the constructing thread, so constructing on the main thread is what lets their callbacks
	 * touch the UI.
	 */
	private Handler listenerToGuiHandler;
	private Handler requestResponseHandler;
	private Handler getInitialXmlHandler;
	
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Static, so one ID is shared by all instances; SendMessage sends it as key3.
     */
    private static String uniqueID = null;
    
    public Communication(boolean xmlComm, Context context)
    {	
    	this.context = context;
		
		serverListener = null;
		
		// Read before the mode branch, so both modes can reach the initial-sync server.
		serverAdressInitialXML = context.getResources().getString(R.string.config_server);
		
		serverReachFailCounter = 0;
		applicationOnFront = true;
		
		//Managers
		beepPlayer = new BeepPlayer(context);
	
		settings = context.getSharedPreferences("setings", Context.MODE_PRIVATE);

		///////////////
		//Communication
		communicationTransportLayer = new CommunicationTransportLayer(context);
		
		currentView = "";
		
		httpsAcceptAll = new HttpsConnectionAcceptAllCerts();
		
		httpRequest = new HttpRequest();
		
		// A missing preference gives 0, which SetOrientation treats as free sensor rotation.
		orientation = settings.getInt("orientation", 0);
		
		//This blocks executes when NordeLio needs to make initial (first) sync with the server
		securityLevel = "0";
		if(xmlComm)
		{
			//LOCAL  HANDLER
	        //This handler handle the response from the server, only for the first time when to initialize encription
			getInitialXmlHandler = new Handler() 
			{
    			@Override
	            public void handleMessage(Message messageFromServerToParse) 
	    		{
    				communicationTransportLayer.HandleInitialMessage(context, activityWelcomeObj, messageFromServerToParse);
	            }
	        };
		}
		//This block executes when NordeLio allready download setting and is ready to go
		else
		{
			setAuthentification();
			
			//Build protocol
			//Retrieve settings
			securityLevel = settings.getString("securityLevel", "0");
			// Configures the transport layer for the stored level, so processInput and
			// getRequestJSON match the mode the send and poll methods choose.
			communicationTransportLayer.SetEncripted(securityLevel);
			
			commCreated = true;
			
			dataManager = new DataManager(context);
			dataManagerPortrait = new ItemManager(context);
			securityZoneManager = new SecurityZoneManager(context);
			doormanComponentManager = new DoormanComponentManager(context);
		
			serverAdress = new XML(context).GetStringXml("GeneralSettings", "ipAddress");
			
			serverAdressConsumptionData = new XML(context).GetStringXml("GeneralSettings", "ipAddressConsumptionData");
			
			//LOCAL  HANDLER
	        //This handler handle the response from the server, when NordeLio send criticals commands and is interested in response
			requestResponseHandler = new Handler() 
			{
    			@Override
	            public void handleMessage(Message messageFromServer) 
	    		{
    				try 
    				{
						communicationTransportLayer.CheckSecurityAndConnectivity(communicationTransportLayer.processInput(messageFromServer.obj.toString()));
					} 
    				catch (Exception exc) 
					{
    					Log("crypto", "", exc.getMessage());
					}
	            }
	        };
	        
	        //LOCAL  HANDLER
	        //This handler handle the incomming news from the server and passe them when they arrive
	        listenerToGuiHandler = new Handler() 
			{
	            @Override
	            public void handleMessage(Message messageFromServer) 
	            {
	        		// Only a failure message with at least two consecutive failures, while the app
	        		// is in front, shows the toast. Any other message, including a first failure
	        		// or one arriving in the background, falls through to the parsing branch
	        		// below.
	        		if(messageFromServer.obj != null && messageFromServer.obj.toString().contains("serverNotReached") && serverReachFailCounter > 1 && applicationOnFront)
	        		{
	        			if(offlineToast == null)
	        				offlineToast = Toast.makeText(context, R.string.server_offline_toast, Toast.LENGTH_SHORT);
	        			offlineToast.show();
	        		}
	        		else
	        		{
	        			JSONArray globalStatuses = null;
	        	        JSONArray heatingStatus = null;
	        			JSONArray alarmStatus = null;
	        			JSONArray wateringStatus = null;
	        			JSONArray airConditionStatus = null;
	        			
	        			JSONObject parsedResponse = null;
	        			
	        			String stringresMessage = null;
	        			
	        			try
	        			{
	        				// A null obj makes toString throw; the error is logged remotely and
	        				// stringresMessage stays null, so nothing is updated.
	        				stringresMessage = messageFromServer.obj.toString();
	        			}
	        			catch (Exception exc) 
						{
							Log("crypto", "", exc.getMessage());
						}
				        
				        if(stringresMessage != null)
				        {
				        	Log.d("alarm", "alarm - news");
				        	try
							{
				        		if(securityLevel.equals("1") || securityLevel.equals("2"))
								{
									try 
									{
										parsedResponse = communicationTransportLayer.processInput(stringresMessage);
									} catch (Exception exc) 
									{
										Log("crypto", "", exc.getMessage());
									}
									
									// The JSON path reads statuses, heating, security and watering
									// under resource-defined keys; airConditionStatus is never
									// filled at levels 1 and 2.
									globalStatuses = communicationTransportLayer.getJSONarray(parsedResponse, context.getString(R.string.json_statuses));
									heatingStatus = communicationTransportLayer.getJSONarray(parsedResponse, context.getString(R.string.json_heating));
									alarmStatus = communicationTransportLayer.getJSONarray(parsedResponse, context.getString(R.string.json_security));
									wateringStatus = communicationTransportLayer.getJSONarray(parsedResponse, context.getString(R.string.json_watering));
								}
				        		else if(securityLevel.equals("0"))
				        		{
				        			// Level-0 news is plain text with five sections joined by the
				        			// literal "separator", in the order statuses, heating, alarm,
				        			// watering and air condition, and each section is split on
				        			// ";". For example,
				        			// "s1;s2separatorh1separatora1separatorw1separatorc1" gives
				        			// statuses ["s1","s2"] and air condition ["c1"].
				        			String[] statusesString = stringresMessage.split("separator");
				        			globalStatuses = communicationTransportLayer.ConvertStatusesToJSONArray(statusesString[0].toString().split(";"));
				        			heatingStatus = communicationTransportLayer.ConvertHeatingToJSONArray(statusesString[1].toString().split(";"));
				        			alarmStatus = communicationTransportLayer.ConvertAlarmToJSONArray(statusesString[2].toString().split(";"));
				        			wateringStatus = communicationTransportLayer.ConvertWateringToJSONArray(statusesString[3].toString().split(";"), context);
				        			airConditionStatus = communicationTransportLayer.ConvertAirConditionToJSONArray(statusesString[4].toString().split(";"));
				        		}
							}
							catch (Exception exc) 
							{		
								//Parsing stops at the first failing part, the remaining statuses stay null
							}
							
							if(wateringActivityObj != null && wateringStatus!=null)
								wateringActivityObj.UpdateStatuses(wateringStatus, context);
							
							if(doormanComponentManager != null)
							{
								doormanComponentManager.UpdateStatuses(globalStatuses);
							}
							
							if(alarmStatus != null)
							{
								// The beep flag is checked again in the portrait block below, so
								// with beep on and dataManagerPortrait set, the player receives
								// the same alarm array twice per message.
								if(settings.getBoolean("beep", false))
									beepPlayer.UpdateBeepPlayer(alarmStatus);
								
								securityZoneManager.UpdateStatuses(alarmStatus, context);
							}
							
							if(dataManager != null)
							{
								dataManager.UpdateStatuses(globalStatuses);
								
								if(heatingStatus != null)
								{
									// Radiator indicators are updated for any heating data, but
									// temperatures only while the heating screen exists, using its
									// IsFrozen state.
									dataManager.UpdateRadiatorIndicators(heatingStatus);
									if(activityHeatingObj != null)
									{
										dataManager.UpdateTemperatures(heatingStatus, activityHeatingObj.IsFrozen());
									}
									
									// The refresh calls are wrapped so that a failure on the
									// heating screen does not stop the watering and air-condition
									// updates that follow.
									if(activityHeatingObj != null)
										try
										{
											activityHeatingObj.UpdateVisibleViews();
											activityHeatingObj.UpdateOverview();
											activityHeatingObj.UpdateEcoTemperature();
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
										}
								}
								if(wateringStatus != null)
								{
									dataManager.UpdateWatering(wateringStatus);
								}
								
								if(airConditionStatus != null)
								{
									dataManager.UpdateAirCondition(airConditionStatus);
									
									if(activityAirConditionObj != null)
										activityAirConditionObj.Update();
								}
							}
							
							if(dataManagerPortrait != null)
							{
								dataManagerPortrait.UpdateStatuses(globalStatuses);
								
								if(heatingStatus != null)
									dataManagerPortrait.UpdateTemperatures(heatingStatus);
								
								if(alarmStatus != null)
								{
									if(settings.getBoolean("beep", false))
										beepPlayer.UpdateBeepPlayer(alarmStatus);
									
									dataManagerPortrait.UpdateAlarm(alarmStatus);
								}
								
								if(wateringStatus != null)
								{
									dataManagerPortrait.UpdateWatering(wateringStatus);
								}
							}
							
							// The meteo screen also receives globalStatuses when it is null, for
							// example after a failed parse.
							if(activityMeteo != null)
							{
								activityMeteo.UpdateStatuses(globalStatuses, context);
								if(heatingStatus != null)
									activityMeteo.UpdateTemperatures(heatingStatus, context);
							}
							
							if(activityVisualize != null)
							{
								activityVisualize.UpdateConsumptions(globalStatuses, context);
							}
				        }
	        		}
	            }
	        };
		}
    }
    
    /**
     * Runs on a new thread because Android forbids network calls on the main thread. The welcome
     * JSON, built with the given random value, goes to the initial-sync server, and whatever
     * httpsRequest returns is posted with what=1 to getInitialXmlHandler, which exists only when
     * xmlComm was true.
     */
    public void GetLinkForInitialXML(final String random)
    {
    	new Thread(new Runnable()
        {
            public void run() 
            {
            	try 
            	{
	    			Message messageToServer = getInitialXmlHandler.obtainMessage(1, httpsAcceptAll.httpsRequest(serverAdressInitialXML + 
        										"/checkAccessSecureNotEncripted.php?key1=" + 
        										communicationTransportLayer.getWelcomeJSON(context, random)));
        			getInitialXmlHandler.sendMessage(messageToServer);
	    		} 
	    		catch(Exception e) 
	    		{
	    			Log.e("log_tag", "Error in initial server accessing " + e.toString());
	    		}
            }
        }).start();
    }
    
    /**
     * Sends the command item + "_" + status, so item "light3" with status "1" sends "light3_1".
     * Level 1 wraps it with getRequestJSON, level 2 sends it with uniqueID as key3 over HTTPS, and
     * both post the reply to requestResponseHandler. Level 0 sends it over HTTP and discards any
     * reply.
     */
    public void SendMessage(final String item, final String status, final Boolean listenForAnswer)
    {
    	new Thread(new Runnable()
        {
            public void run() 
            {
            	// loadID only reads a stored ID; whatever it reads, even its empty default, is
            	// cached in uniqueID, so this check does not call it again.
            	if(uniqueID == null)
            		loadID();
            	
            	if(securityLevel.equals("1"))
                {
            		deliverData(httpsAcceptAll.httpsRequest(serverAdress + "/secure_af_inet_socket_sender.php?key1=" + 
        			communicationTransportLayer.getRequestJSON(context, item + "_" + status)), requestResponseHandler);
                }
            	else if(securityLevel.equals("2"))
            	{
            		deliverData(httpsAcceptAll.httpsRequest(serverAdress + "/SocketSender.php?key1=" + 
            				item + "_" + status + "&key3=" + uniqueID), requestResponseHandler);
            	}
            	else if(securityLevel.equals("0"))
        		{	
        			try 
        			{
        				httpRequest.httpRequestNoResponse(serverAdress + "/SocketSender.php?key1="
        						+ item + "_" + status + "&key3=" + uniqueID);
					} 
        			catch (Exception e) 
        			{
        				Log.e("log_tag", "Error in http connection " + e.toString());
					}
        		}
            }
        }).start();
    	
    	// The polling burst starts right away on the calling thread, not after the send thread
    	// finishes, so the first polls can run before the command has arrived.
    	if(listenForAnswer == true)
    		Listen();
    }
    
	/**
	 * Tells the initial-sync server's delete.php that the download for this key is done; the
	 * request runs on its own thread and its response is ignored.
	 */
	public void downloadingDone(final String key) 
	{
		new Thread(new Runnable()
        {
            public void run() 
            {
            	try 
            	{
            		httpsAcceptAll.httpsRequestNoResponse(serverAdressInitialXML + "/delete.php?key1=" + 
            				communicationTransportLayer.getDonwloadingDoneJSON(context, key));
				} 
            	catch (Exception e) 
				{
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
            }
        }).start();
	}
    
    /**
     * Starts one endless polling thread that asks for news about once a second and passes each
     * result through deliverData(String). The level is re-read on every loop, and an interrupt is
     * only printed before the loop carries on, so this class never stops the thread.
     */
    public void ServerListener()
	{
		if(serverListener == null)
		{
			serverListener = new Thread(new Runnable()
	        {
	            public void run() 
	            {
	            	while (true) 
                	{
	            		try 
	            		{
							Thread.sleep(1000);
						} 
	            		catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
	    				
                    	if(securityLevel.equals("1"))
                        {
                        	deliverData(httpsAcceptAll.httpsRequest(getListenerLinkEncripted()));
                        }
                    	else if(securityLevel.equals("0"))
                		{
                    		deliverData(httpRequest.httpRequest(serverAdress + "/checkerDBS.php?key1=" + "10"));
                		}
                    	else if(securityLevel.equals("2")) 
                    	{
                    		deliverData(httpsAcceptAll.httpsRequest(getListenerLink()));
						}
                	}
	            }
	        });
			
			serverListener.start();
		}
	}
    
	/**
	 * Runs four extra polls 300 ms apart, about 1.2 s in all, so the reply to a command shows up
	 * sooner than the one-second listener would deliver it.
	 */
	public void Listen()
	{	
		new Thread(new Runnable()
        {
            public void run() 
            {
            	
            	for(int x=0; x<4; x++)
            	{
      
            		try 
            		{
						Thread.sleep(300);
					} 
            		catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
                	if(securityLevel.equals("1"))
                    {
                    	  deliverData(httpsAcceptAll.httpsRequest(getListenerLinkEncripted()));
                    }
                	else if(securityLevel.equals("0"))
            		{
                		deliverData(httpRequest.httpRequest(serverAdress + "/checkerDBS.php?key1=" + "10"));
            		}
                	else if(securityLevel.equals("2")) 
                	{
                		deliverData(httpsAcceptAll.httpsRequest(getListenerLink()));
					}  	
                }
            }

        }).start();
	}
	
	private String getListenerLinkEncripted()
	{
		return serverAdress + "/securechecker.php?key1=" + communicationTransportLayer.getRequestJSON(context, "news");
	}
	
	private String getListenerLink()
	{
		return serverAdress + "/checker.php?key1=" + communicationTransportLayer.getRequestJSON(context, "news");
	}
	
	/**
	 * Turns an empty or "noResponse" result into an exception, so it takes the same failure path
	 * as a network error: the counter is incremented and the handler gets "serverNotReached"
	 * instead of the raw text.
	 */
	private void deliverData(String data)
	{
		try
    	{
			//the request helpers give "" (level 0) or {"result":"noResponse"} (levels 1, 2) when the server is not reached
			if(data == null || data.length() == 0 || data.contains("noResponse"))
				throw new Exception("no response from " + serverAdress);
    		Message messageToActivity = listenerToGuiHandler.obtainMessage(1, data);
        	listenerToGuiHandler.sendMessage(messageToActivity);
        	// Reset only after the post succeeds, so a run of failures is broken only by a
        	// delivered response.
        	serverReachFailCounter = 0;
    	}
    	catch (Exception e) 
		{
			serverReachFailCounter++;
			Message messageToActivity = listenerToGuiHandler.obtainMessage(1, "serverNotReached");
        	listenerToGuiHandler.sendMessage(messageToActivity);
			Log.e("log_tag", "Error in http connection " + e.toString());
		}		
	}
	
	/**
	 * Unlike the one-argument version, this does not inspect data; any string, even a failure
	 * text, is posted and resets the counter. Only an exception while posting counts as a failure.
	 */
	public void deliverData(String data, Handler localhandler)
	{
		try
    	{
			localhandler.sendMessage(localhandler.obtainMessage(1, data));
    		serverReachFailCounter = 0;
    	}
    	catch (Exception e) 
		{
			serverReachFailCounter++;
			localhandler.sendMessage(localhandler.obtainMessage(1, "serverNotReached"));
			Log.e("log_tag", "Error in http connection " + e.toString());
		}		
	}
	
	//Loging methode
	public void Log(final String place, final String method, final String message)
	{
		// Sends place, method and message as query parameters to checkerDBS.php on serverAdress
		// from a background thread; logcat is written only when that request throws.
		new Thread(new Runnable()
        {
            public void run() 
            {
            	try 
            	{
					httpsAcceptAll.httpsRequestNoResponse(serverAdress + 
							   "/checkerDBS.php?key1=" + place + "&key2=" + method + "&key2=" + message);
				} catch (Exception e) 
				{
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
            }
        }).start();
	}
	
	private void setAuthentification()
	{
		communicationTransportLayer.setAuthentification(context);
	}
	
	/**
	 * Maps 1 to landscape with sensor rotation, 2 to fixed portrait, and every other value,
	 * including the default 0, to full sensor rotation.
	 */
	public void SetOrientation(Activity activity)
	{
		//This block of code set correct orientation when the activity is launched, or when variables are resetted
		if(communication.orientation == 1)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else if(communication.orientation == 2)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * Uses the passed context's current configuration rather than the orientation field. In
	 * landscape, currentView picks a dedicated activity, with "rooms" mapped to ActivityLights. In
	 * portrait, it always opens MainActivityPortrait with a "desiredAction" extra, where "lights"
	 * and any unknown view both become "rooms". For example, "alarm" opens ActivityAlarm in
	 * landscape and desiredAction "alarm" in portrait.
	 */
	public Intent GetIntent(Context context)
	{		
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(communication.currentView.equals("settings"))
				return new Intent(context, ActivitySettings.class);
			else if(communication.currentView.equals("rooms"))
				return new Intent(context, ActivityLights.class);
			else if(communication.currentView.equals("alarm"))
				return new Intent(context, ActivityAlarm.class);
			else if(communication.currentView.equals("watering"))
				return new Intent(context, ActivityWatering.class);
			else if(communication.currentView.equals("meteo"))
				return new Intent(context, ActivityMeteo.class);
			else if(communication.currentView.equals("doorman"))
				return new Intent(context, ActivityDoorman.class);
			else
				return new Intent(context, ActivityMain.class);
		}
		else
		{
			Intent intent = new Intent(context, MainActivityPortrait.class);
			Bundle b = new Bundle();
			if(communication.currentView.equals("settings"))
				b.putCharSequence("desiredAction", "settings");
			else if(communication.currentView.equals("alarm"))
				b.putCharSequence("desiredAction", "alarm");
			else if(communication.currentView.equals("watering"))
				b.putCharSequence("desiredAction", "watering");
			else if(communication.currentView.equals("meteo"))
				b.putCharSequence("desiredAction", "meteo");
			else if(communication.currentView.equals("doorman"))
				b.putCharSequence("desiredAction", "doorman");
			else if(communication.currentView.equals("lights"))
				b.putCharSequence("desiredAction", "rooms");
			else
				b.putCharSequence("desiredAction", "rooms");
	        intent.putExtras(b);
	        
	        return intent;
		}
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls cannot create two IDs. It returns the
	 * cached ID if there is one, then tries the "settrings" preferences, and otherwise creates a
	 * random UUID and stores it with the synchronous commit, so the same ID survives restarts.
	 */
	public synchronized static String generateID(Context context)
    {
        if (uniqueID == null)
        {
            SharedPreferences sharedPrefs = context.getSharedPreferences("settrings", Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) 
            {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }
	
	/**
	 * Reads the same "settrings" key as generateID but never creates an ID; it falls back to an
	 * empty string when nothing is stored.
	 */
	private synchronized void loadID()
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences("settrings", Context.MODE_PRIVATE);
        uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, "");
    }
}
