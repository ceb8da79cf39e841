/*
 * Serializable record holding an insp number, its date string, a status, and an hour and minute.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class InspDate implements Serializable {

	private static final long serialVersionUID = -2483376137320673155L;
	public int insp;
    public String insp_date;
    public int id;
    public int insp_status;
    public int insp_hour;
    public int insp_minute;
    

}
