/*
 * Holds five strings given once to the constructor and never changed afterwards. Only name,
 * command, time and label can be read back, because id is stored but has no getter.
 */
package nordelio.hipposystem.hippohome;

//***********************************************************************
//-----------------------------------------------------------------------------------------------------------------------------------------
public class AutomatedDevice
{
	//---------------------------------------------
	private String id;
	private String name;
	private String label;
	private String command;
	private String time;
	//---------------------------------------------
	public AutomatedDevice(String id, String name, String label, String command, String time)
	{
		// Arguments come in the order id, name, label, command, time. All five are plain Strings,
		// so callers that swap two of them still compile.
		this.id = id;
		this.name = name;
		this.command = command;
		this.time = time;
		this.label = label;
	}
	//---------------------------------------------
	public String GetName() { return this.name; }
	//---------------------------------------------
	public String GetCommand() { return this.command; }
	//---------------------------------------------
	public String GetTime() { return this.time; }
	//---------------------------------------------
	public String GetLabel() { return this.label; }
}
//-----------------------------------------------------------------------------------------------------------------------------------------
