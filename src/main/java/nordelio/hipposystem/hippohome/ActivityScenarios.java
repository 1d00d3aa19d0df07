/*
 * Lets the user browse home-automation scenarios, create a new one from devices the server lists
 * as usable in scenarios, and edit an existing scenario's devices. Worker threads fetch server
 * data and pass the reply to Communication.communication.deliverData together with one of the
 * Handler fields. That handler's handleMessage then rebuilds the device lists and the views in the
 * shared holder layout. Communication.communication.securityLevel picks the transport: "1" and "2"
 * send a JSON request over HTTPS and parse a JSON reply, while "0" sends a numeric key over plain
 * HTTP and parses records split by ";" with fields split by "_". Edits leave through SendMessage
 * as "scen_new" or "scen_update".
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityScenarios extends Activity
{
	/**
	 * Set to this activity in onCreate; the handlers use it to read the JSON key names from string
	 * resources and to build nodes.
	 */
	private Context										context;
	/**
	 * The single layout every screen is drawn into; each screen change starts with removeAllViews,
	 * so whatever was shown before is dropped.
	 */
	private LinearLayout								holder;
	private HttpsConnectionAcceptAllCerts				httpsAcceptAll;
	private HttpRequest									httpRequest;

//=================================================================================================================================== 	Secure devices_in_Scenario 
	
	Handler scenarioDevicesListenerSecure = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Starts a fresh selectedDevices for the scenario being edited. Each JSON entry gives
			// ident, label, type and a to-value command. Types "0", "1", "3" and "4" map to the
			// Light, PWM, Blind and Plug node classes, and any other type is skipped. The views
			// are appended below the buttons that ShowActionsOfScenarios already placed.
			selectedDevices = new ArrayList<SelectedDeviceNode>();
			JSONObject parentObj = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
			JSONArray content = Communication.communication.communicationTransportLayer.getJSONarray(parentObj, context.getString(R.string.json_content));
			// The null check on content makes a reply without a content array add nothing; an
			// entry missing a key throws JSONException and only that entry is skipped.
			for (int i = 0; content != null && i < content.length(); i++)
			{
				try
				{
					JSONObject object = content.getJSONObject(i);
					String name = object.getString(context.getString(R.string.json_scenarios_ident));
					String label = object.getString(context.getString(R.string.json_scenarios_label));
					String type = object.getString(context.getString(R.string.json_scenarios_type));
					String command = object.getString(context.getString(R.string.json_scenarios_to_value));
					if(type.equals("0"))
					{
						ScenarioableDeviceSelectedNodeLight newNode = new ScenarioableDeviceSelectedNodeLight (name, label, type, context, holder, command);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
					if(type.equals("1"))
					{
						ScenarioableDeviceSelectedNodePWM newNode = new ScenarioableDeviceSelectedNodePWM (name, label, type, context, holder, command);
						holder.addView(newNode.GetLayout());
						selectedDevices.add(newNode);
					}
					if(type.equals("3"))
					{
						ScenarioableDeviceSelectedNodeBlind newNode = new ScenarioableDeviceSelectedNodeBlind (name, label, type, context, holder, command);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
					if(type.equals("4"))
					{
						ScenarioableDeviceSelectedNodePlug newNode = new ScenarioableDeviceSelectedNodePlug (name, label, type, context, holder, command);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Adds one ScenarioNode per JSON entry, built from its scenario id and label, below the
	 * newScenario button that ShowScenarios put at the top of holder.
	 */
	Handler scenariosListenerSecure = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			JSONObject parentObj = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
			JSONArray content = Communication.communication.communicationTransportLayer.getJSONarray(parentObj, context.getString(R.string.json_content));
			for (int i = 0; content != null && i < content.length(); i++)
			{
				try
				{
					JSONObject object = content.getJSONObject(i);
					String id = object.getString(context.getString(R.string.json_scenarios_id_scenaria));
					String label = object.getString(context.getString(R.string.json_scenarios_label));
					ScenarioNode node = new ScenarioNode(label, id, context, holder);
					holder.addView(node.GetLayout());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

//=================================================================================================================================== Unsecure devices_in_Scenario 
	
	Handler scenarioDevicesListener = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Plain-text variant of the scenario-device loader, used when securityLevel is "0".
			String answer = msg.obj.toString();
			selectedDevices = new ArrayList<SelectedDeviceNode>();
			// Replies of two characters or fewer are treated as an empty list, so selectedDevices
			// stays empty.
			if (answer.length() > 2)
			{
				String[] devices = answer.split(";");
				for (String line : devices)
				{
					// Field order per record is name, command, type, label; for example
					// "d1_5_1_Lamp" gives a PWM node named "d1" with label "Lamp" and command "5".
					// A record with fewer than four fields throws, because nothing here catches
					// it.
					String[] elements = line.split("_");
					if(elements[2].equals("0"))
					{
						ScenarioableDeviceSelectedNodeLight newNode = new ScenarioableDeviceSelectedNodeLight (elements[0], elements[3], elements[2], context, holder, elements[1]);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
					if(elements[2].equals("1"))
					{
						ScenarioableDeviceSelectedNodePWM newNode = new ScenarioableDeviceSelectedNodePWM (elements[0], elements[3], elements[2], context, holder, elements[1]);
						holder.addView(newNode.GetLayout());
						selectedDevices.add(newNode);
					}
					if(elements[2].equals("3"))
					{
						ScenarioableDeviceSelectedNodeBlind newNode = new ScenarioableDeviceSelectedNodeBlind (elements[0], elements[3], elements[2], context, holder, elements[1]);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
					if(elements[2].equals("4"))
					{
						ScenarioableDeviceSelectedNodePlug newNode = new ScenarioableDeviceSelectedNodePlug (elements[0], elements[3], elements[2], context, holder, elements[1]);
						selectedDevices.add(newNode);
						holder.addView(newNode.GetLayout());
					}
				}
			}
		}
	};

	
	/**
	 * Plain-text scenario list: each record is id then label, so "7_Evening" becomes a
	 * ScenarioNode with label "Evening" and id "7".
	 */
	Handler scenariosListener = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String answer = msg.obj.toString();
			if (answer.length() > 2)
			{
				String[] scenarios = answer.split(";");
				for (String line : scenarios)
				{
					String[] elements = line.split("_");
					ScenarioNode node = new ScenarioNode(elements[1], elements[0], context, holder);
					holder.addView(node.GetLayout());
				}
			}
		}
	};
	
//=================================================================================================================================== Secure devices_in_Home 
	
	Handler devicesListenerSecure = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Rebuilds scenarioableDevices, the catalogue used by both the new-scenario creator
			// and the add-element screen. The nodes are only stored here and are not added to
			// holder.
			scenarioableDevices = new ArrayList<ScenarioableDeviceNode>();
			JSONObject parentObj = Communication.communication.communicationTransportLayer.processInput(msg.obj.toString());
			JSONArray content = Communication.communication.communicationTransportLayer.getJSONarray(parentObj, context.getString(R.string.json_content));
			for (int i = 0; content != null && i < content.length(); i++)
			{
				try
				{
					JSONObject object = content.getJSONObject(i);
					String name = object.getString(context.getString(R.string.json_scenarios_ident));
					String label = object.getString(context.getString(R.string.json_scenarios_label));
					String type = object.getString(context.getString(R.string.json_scenarios_type));
					ScenarioableDeviceNode node = new ScenarioableDeviceNode(name, label, type, context, holder);
					scenarioableDevices.add(node);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
		
	//=================================================================================================================================== Unsecure devices_in_Home 
	
	Handler devicesListener = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Plain-text catalogue; each record is name, label, type, and a reply of two
			// characters or fewer leaves the list empty.
			scenarioableDevices = new ArrayList<ScenarioableDeviceNode>();
			String answer = msg.obj.toString();
			if (answer.length() > 2)
			{
				String[] devices = answer.split(";");
				for (String line : devices)
				{
					String[] elements = line.split("_");
					ScenarioableDeviceNode node = new ScenarioableDeviceNode(elements[0], elements[1], elements[2], context, holder);
					scenarioableDevices.add(node);
				}
			}
		}
	};
	
//===================================================================================================================================
	
	private ArrayList<ScenarioableDeviceNode> scenarioableDevices = new ArrayList<ScenarioableDeviceNode>();
	/**
	 * Devices of the scenario being built or edited. It stays null until a scenario-device handler
	 * or AddSelectedDevices assigns it, and each of those replaces it rather than appending.
	 */
	private ArrayList<SelectedDeviceNode> selectedDevices;
	/**
	 * The part of scenarioableDevices offered on the add-element screen, rebuilt every time that
	 * screen opens.
	 */
	private ArrayList<ScenarioableDeviceNode> selectedDevicesToAdd;
	/**
	 * Id of the scenario opened by ShowActionsOfScenarios; it prefixes the scen_update payload and
	 * is used to reload the scenario on cancel.
	 */
	private String idModificatedScenario;
	
	/**
	 * All buttons are created once in CreateButtons and reused; each screen re-adds the ones it
	 * needs after clearing holder.
	 */
	private Button selectedDevicesConfirm;
	private Button newScenarioConfirm;
	private Button newScenarioCancel;
	private Button modificateScenarioConfirm;
	private Button modificateScenarioCancel;
	private Button newScenario;
	private Button confirmNewElementToScenario;
	private Button cancelNewElementToScenario;
	private Button addElementToScenario;

//===================================================================================================================================

	public void onBackPressed()
	{
		// Starts ActivityMain instead of calling super, so the default back handling of finishing
		// this activity does not run.
		startActivity(new Intent(this, ActivityMain.class));
	}
//===================================================================================================================================
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_scenarios);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		// The action bar is hidden; the screen's own buttons inside holder are its only
		// navigation.
		actionBar.hide();
		context = this;
		holder = (LinearLayout)findViewById(R.id.scenariosHolder);
		httpsAcceptAll = new HttpsConnectionAcceptAllCerts();
		httpRequest = new HttpRequest();
		// Must run before ShowScenarios, which adds the newScenario button to holder.
		CreateButtons();
		
		// Loads the device catalogue in the background. A securityLevel other than "0", "1" or "2"
		// sends no request, and the catalogue stays empty.
		if (Communication.communication.securityLevel.equals("1"))
			GetDataSecure(devicesListenerSecure, "getScenarioableDevices");
		else if (Communication.communication.securityLevel.equals("2"))
			GetDataHttps(devicesListenerSecure, "getScenarioableDevices");
		else if (Communication.communication.securityLevel.equals("0"))
			GetData(devicesListener, "17");
		
		// The catalogue reply touches only scenarioableDevices and the scenario-list reply only
		// holder, so the two requests can complete in either order.
		ShowScenarios();
	}

	private void CreateButtons()
	{
		newScenario = new Button(this);
		newScenario.setText(this.getString(R.string.new_scenario));
		newScenario.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowNewScenarioCreator();
			}
		});
		
		modificateScenarioConfirm = new Button(this);
		modificateScenarioConfirm.setText(this.getString(R.string.scenario_confirm_modification));
		modificateScenarioConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Payload: "_" followed by name_command pairs joined with "-"
				StringBuilder sb = new StringBuilder();
				sb.append("_");
				boolean firstEntry = true;
				// Devices marked deleted are left out of the payload but stay in the list; for
				// scenario "12" with kept devices a (command 1) and b (command 0), the message
				// body is "12_a_1-b_0".
				for (SelectedDeviceNode device : selectedDevices)
				{
					if (!device.IsDeleted())
					{
						if (firstEntry)
							firstEntry = false;
						else 
							sb.append("-");
						sb.append(device.GetName() + "_" + device.GetCommand());
					}
				}
				Communication.communication.SendMessage("scen_update", idModificatedScenario + sb.toString(), false);
				Toast toast = Toast.makeText(context, R.string.scenario_modified, Toast.LENGTH_SHORT);
				toast.show();
				// Returns to the scenario list and requests it again from the server.
				ShowScenarios();
			}
		});
		
		
		newScenarioConfirm = new Button(this);
		newScenarioConfirm.setText(this.getString(R.string.new_scenario_confirm));
		newScenarioConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GetDialog().show();
			}
		});
		
		confirmNewElementToScenario = new Button(this);
		confirmNewElementToScenario.setText(this.getString(R.string.confirm_new_elements_scenario));
		confirmNewElementToScenario.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each checked device becomes a selected node with a starting command of "0",
				// except blinds, which start at "2"; unchecked devices and other types are
				// ignored.
				for(ScenarioableDeviceNode scenarioableDevice : selectedDevicesToAdd)
				{
					if(scenarioableDevice.IsChecked())
					{
						if(scenarioableDevice.GetType().equals("0"))
						{
							ScenarioableDeviceSelectedNodeLight newNode = new ScenarioableDeviceSelectedNodeLight (scenarioableDevice.GetName(), scenarioableDevice.GetLabel(), scenarioableDevice.GetType(), context, holder, "0");
							selectedDevices.add(newNode);
						}
						if(scenarioableDevice.GetType().equals("1"))
						{
							ScenarioableDeviceSelectedNodePWM newNode = new ScenarioableDeviceSelectedNodePWM (scenarioableDevice.GetName(), scenarioableDevice.GetLabel(), scenarioableDevice.GetType(), context, holder, "0");
							selectedDevices.add(newNode);
						}
						if(scenarioableDevice.GetType().equals("3"))
						{
							ScenarioableDeviceSelectedNodeBlind newNode = new ScenarioableDeviceSelectedNodeBlind (scenarioableDevice.GetName(), scenarioableDevice.GetLabel(), scenarioableDevice.GetType(), context, holder, "2");
							selectedDevices.add(newNode);
						}
						if(scenarioableDevice.GetType().equals("4"))
						{
							ScenarioableDeviceSelectedNodePlug newNode = new ScenarioableDeviceSelectedNodePlug (scenarioableDevice.GetName(), scenarioableDevice.GetLabel(), scenarioableDevice.GetType(), context, holder, "0");
							selectedDevices.add(newNode);
						}
					}
				}
				// The edit screen is rebuilt from selectedDevices, so the loaded nodes and the
				// newly added ones appear together under the three edit buttons.
				holder.removeAllViews();
				holder.addView(modificateScenarioConfirm);
				holder.addView(modificateScenarioCancel);
				holder.addView(addElementToScenario);
				for(SelectedDeviceNode selectedDevice : selectedDevices)
				{
					holder.addView(selectedDevice.GetLayout());
				}
			}
		});
		
		cancelNewElementToScenario = new Button(this);
		cancelNewElementToScenario.setText(this.getString(R.string.cancel_new_elements_scenario));
		cancelNewElementToScenario.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reloads the scenario from the server, and the handler replaces selectedDevices,
				// so additions and unsaved command changes are dropped.
				ShowActionsOfScenarios(idModificatedScenario);
			}
		});
		
		addElementToScenario = new Button(this);
		addElementToScenario.setText(this.getString(R.string.add_new_elements_scenario));
		addElementToScenario.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				holder.removeAllViews();
				holder.addView(confirmNewElementToScenario);
				holder.addView(cancelNewElementToScenario);
				// A catalogue device is offered only if no selected device has the same name; the
				// match is by name alone, and IsDeleted is not consulted here.
				selectedDevicesToAdd = new ArrayList<ScenarioableDeviceNode>();
				for(ScenarioableDeviceNode scenarioableDevice : scenarioableDevices)
				{
					boolean exist = false;
					for(SelectedDeviceNode selectedDevice : selectedDevices)
					{
						if(scenarioableDevice.GetName().equals(selectedDevice.GetName()))
						{
							exist = true;
						}
					}
					if(!exist)
					{
						holder.addView(scenarioableDevice.GetLayout());
						selectedDevicesToAdd.add(scenarioableDevice);
					}
				}
			}
		});
		
		selectedDevicesConfirm = new Button(this);
		selectedDevicesConfirm.setText(this.getString(R.string.confirm_chose_elements_scenario));
		selectedDevicesConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rebuilds selectedDevices from the check boxes; with nothing checked, a toast is
				// shown and the creator screen stays as it is.
				AddSelectedDevices();
				if (selectedDevices != null && !selectedDevices.isEmpty())
					ConfirmDevicesForScenario();
				else 
				{
					Toast toast = Toast.makeText(context, R.string.new_scenario_empty, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		modificateScenarioCancel = new Button(this);
		modificateScenarioCancel.setText(this.getString(R.string.scenario_cancel_modification));
		modificateScenarioCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowScenarios();
			}
		});
		
		newScenarioCancel = new Button(this);
		newScenarioCancel.setText(this.getString(R.string.trash_working_scenario));
		newScenarioCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowScenarios();
			}
		});
	}

	//===================================================================================================================================
	
	private void GetData(final Handler target, final String request)
	{
		// Network I/O runs on a new thread; the reply goes to deliverData with the target handler,
		// whose handleMessage does the view work.
		new Thread(new Runnable()
		{
			public void run()
			{
				// The request string becomes key1 of a GET to checkerDBS.php, for example "17" for
				// the device catalogue and "16" for the scenario list.
				Communication.communication.deliverData(httpRequest.httpRequest(Communication.communication.serverAdress + "/checkerDBS.php?key1=" + request), target);
			}
		}).start();
	}
	
	private void GetDataSecure(final Handler target, final String request)
	{
		// Shadows the field with the same activity instance so the runnable can read resources.
		final Context context = this;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Level "1" goes to the secure_checker path, with the request wrapped by
				// getRequestJSON.
				Communication.communication.deliverData(httpsAcceptAll.httpsRequest(Communication.communication.serverAdress + 
					context.getString(R.string.secure_checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, request)), target);
				}
		}).start();
	}
	
	private void GetDataHttps(final Handler target, final String request)
	{
		final Context context = this;
		new Thread(new Runnable()
		{
			public void run()
			{
				// Level "2" differs from GetDataSecure only in using the checker path.
				Communication.communication.deliverData(httpsAcceptAll.httpsRequest(Communication.communication.serverAdress + 
					context.getString(R.string.checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, request)), target);
				}
		}).start();
	}
	//===================================================================================================================================
	
	private void GetDevicesInScenariosSecure(final String idScenario)
	{
		
		// Adds the scenario id to the "devicesInScenario" request; the reply always goes to
		// scenarioDevicesListenerSecure.
		new Thread(new Runnable()
		{
			public void run()
			{
				Communication.communication.deliverData(httpsAcceptAll.httpsRequest(Communication.communication.serverAdress + 
					context.getString(R.string.secure_checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, "devicesInScenario", idScenario)), scenarioDevicesListenerSecure);
				}
		}).start();
	}
	
	private void GetDevicesInScenariosHttps(final String idScenario)
	{
		
		new Thread(new Runnable()
		{
			public void run()
			{
				Communication.communication.deliverData(httpsAcceptAll.httpsRequest(Communication.communication.serverAdress + 
					context.getString(R.string.checker) + Communication.communication.communicationTransportLayer.getRequestJSON(context, "devicesInScenario", idScenario)), scenarioDevicesListenerSecure);
				}
		}).start();
	}
	
	private void GetDevicesInScenarios(final String idScenario)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Key 18 with key2 set to the scenario id asks for that scenario's devices in the
				// plain-text format.
				Communication.communication.deliverData(httpRequest.httpRequest(Communication.communication.serverAdress + "/checkerDBS.php?key1=18" + "&key2=" + idScenario), scenarioDevicesListener);
			}
		}).start();
	}
	
	//===================================================================================================================================
	
	private void ShowScenarios()
	{
		// Clears whatever screen was shown; the scenario nodes are appended later by the list
		// handler when the reply arrives.
		holder.removeAllViews();
		holder.addView(newScenario);

		// Level "1" matches only the first test; the second test then handles "2", with "0" as its
		// else branch.
		if (Communication.communication.securityLevel.equals("1"))
			GetDataSecure(scenariosListenerSecure, "scenarios");
		if (Communication.communication.securityLevel.equals("2"))
			GetDataHttps(scenariosListenerSecure, "scenarios");
		else if (Communication.communication.securityLevel.equals("0"))
			GetData(scenariosListener, "16");
	}

	//===================================================================================================================================

	private void ShowNewScenarioCreator()
	{
		// Shows the whole catalogue with the check marks cleared, because the same node objects
		// are reused and would keep earlier selections.
		holder.removeAllViews();
		holder.addView(selectedDevicesConfirm);
		holder.addView(newScenarioCancel);
		for (ScenarioableDeviceNode node : scenarioableDevices)
		{
			node.SetChecked(false);		
			holder.addView(node.GetLayout());
		}
	}

	//===================================================================================================================================
	private void ConfirmDevicesForScenario()
	{
		// Shows the chosen devices with their own controls so commands can be set before the name
		// is asked for.
		holder.removeAllViews();
		holder.addView(newScenarioConfirm);
		holder.addView(newScenarioCancel);
		for (DeviceNode node : selectedDevices)
		{
			holder.addView(node.GetLayout());
		}
	}

	//===================================================================================================================================

	private void AddSelectedDevices()
	{
		// Uses the constructors without a command argument, unlike the edit paths, which pass a
		// starting command.
		selectedDevices = new ArrayList<SelectedDeviceNode>();
		for (ScenarioableDeviceNode node : scenarioableDevices)
		{
			if(node.IsChecked())
			{
				if(node.GetType().equals("0"))
				{
					ScenarioableDeviceSelectedNodeLight newNode = new ScenarioableDeviceSelectedNodeLight (node.GetName(), node.GetLabel(), node.GetType(), this, holder);
					selectedDevices.add(newNode);
				}
				if(node.GetType().equals("1"))
				{
					ScenarioableDeviceSelectedNodePWM newNode = new ScenarioableDeviceSelectedNodePWM (node.GetName(), node.GetLabel(), node.GetType(), this, holder);
					selectedDevices.add(newNode);
				}
				if(node.GetType().equals("3"))
				{
					ScenarioableDeviceSelectedNodeBlind newNode = new ScenarioableDeviceSelectedNodeBlind (node.GetName(), node.GetLabel(), node.GetType(), this, holder);
					selectedDevices.add(newNode);
				}
				if(node.GetType().equals("4"))
				{
					ScenarioableDeviceSelectedNodePlug newNode = new ScenarioableDeviceSelectedNodePlug (node.GetName(), node.GetLabel(), node.GetType(), this, holder);
					selectedDevices.add(newNode);
				}
			}
		}
	}
	
	//===================================================================================================================================
	private Dialog GetDialog()
	{
		// A new dialog is built on each call, so the name field starts empty every time.
		final Dialog db = new Dialog(this, R.style.new_scenario_dialog);
		db.setContentView(R.layout.set_new_scenario_name);
		db.setTitle(R.string.new_scenario_name);
		Button positiveButton =	(Button) db.findViewById(R.id.newScenarioPositiveButton);
		Button negativeButton =	(Button) db.findViewById(R.id.newScenarioNegativeButton);

		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				EditText editText = (EditText) db.findViewById(R.id.newScenarioNameEditText);
				String scenarioName = editText.getText().toString();
				
				// Body is the name, then "_", then name_command pairs joined by "-"; for "Night"
				// with a (1) and b (0), it gives "Night_a_1-b_0". Every selected device is
				// included, with no IsDeleted filter.
				StringBuilder sb = new StringBuilder();
				sb.append("_");
				boolean firstEntry = true;
				for (SelectedDeviceNode device : selectedDevices)
				{
					if (firstEntry)
						firstEntry = false;
					else 
						sb.append("-");
					sb.append(device.GetName() + "_" + device.GetCommand());
				}
				Communication.communication.SendMessage("scen_new", scenarioName + sb.toString(), false);
				
				Toast toast = Toast.makeText(context, R.string.scenario_added, Toast.LENGTH_SHORT);
				toast.show();
				db.cancel();
				db.dismiss();
				
				try
				{
					// Pauses the calling thread for 250 ms before ShowScenarios requests the list
					// again; an interruption is ignored.
					Thread.sleep(250);
				}
				catch (Exception e){}

				ShowScenarios();
			}
		});
		negativeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the dialog without sending anything; the chosen devices remain on screen.
				db.cancel();
				db.dismiss();
			}
		});
		return db;
	}

	//===================================================================================================================================
	
	public void ShowActionsOfScenarios(String scenarioID)
	{
		// Sets up the edit screen with its three buttons and records the id. It then requests the
		// scenario's devices, whose handler appends them below the buttons.
		holder.removeAllViews();
		holder.addView(modificateScenarioConfirm);
		holder.addView(modificateScenarioCancel);
		holder.addView(addElementToScenario);
		idModificatedScenario = scenarioID;

		// The same "1"/"2"/"0" choice as in ShowScenarios, picking the matching device loader for
		// this scenario.
		if (Communication.communication.securityLevel.equals("1"))
			GetDevicesInScenariosSecure(scenarioID);
		if (Communication.communication.securityLevel.equals("2"))
			GetDevicesInScenariosHttps(scenarioID);
		else if (Communication.communication.securityLevel.equals("0"))
			GetDevicesInScenarios(scenarioID);
	}
}
