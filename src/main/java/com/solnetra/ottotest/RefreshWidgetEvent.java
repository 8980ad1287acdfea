package com.solnetra.ottotest;

// event posted on the bus to trigger a widget refresh
public class RefreshWidgetEvent {

	/**
	 * Carries no data. Subscribers match on the event type alone.
	 */
	public RefreshWidgetEvent(){
		
	}
	
}
