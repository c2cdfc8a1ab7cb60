// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas): a Canvas that takes the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas{
	public FullCanvas(){
		// Unlike Nokia's FullCanvas, addCommand does not throw here.
		setFullScreenMode(true);
	}
}
