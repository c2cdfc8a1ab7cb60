// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DeviceControl): the vibrator is a device, so it does nothing.
package com.nokia.mid.ui;

public class DeviceControl{
	public static void startVibra(int freq,long duration){
	}
}
