/*
 * One saved PNR lookup: its database row id, number, status text and last access time.
 */
package com.cyroren.murari;

import java.util.Date;

public class PnrRecord implements Cloneable
{
	public int pnrId;
    public String pnrNumber;
	public String status;
	public Date lastAccessed;

	public PnrRecord()
	{
		// -1 marks a record not yet in the database; savePnrRecord replaces it with the new row
		// id.
		pnrId = -1;
		pnrNumber = "";
		status = "";
		lastAccessed = new Date();
	}

    public PnrRecord(int pnrId,String pnrNumber, String status, Date lastAccessed) {
        this.pnrId = pnrId;
        this.pnrNumber = pnrNumber;
        this.status = status;
        this.lastAccessed = lastAccessed;
    }


    /**
     * Shallow: the new record shares the same lastAccessed Date object, so changing that Date
     * through one record changes it in both.
     */
    public PnrRecord copy() {
        PnrRecord copyObj = new PnrRecord();
        copyObj.pnrNumber = this.pnrNumber;
        copyObj.pnrId = this.pnrId;
        copyObj.status = this.status;
        copyObj.lastAccessed = this.lastAccessed;
        return copyObj;
    }
}
