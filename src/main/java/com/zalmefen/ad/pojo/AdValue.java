/*
 * A serializable ad record whose public fields, named by short upper-case codes, hold the values
 * of one ad entry. Most fields are strings or ints, seven are lists of Monitor entries, and MULPDB
 * nests further AdValue records.
 */
package com.zalmefen.ad.pojo;

import com.zalmefen.ad.model.Monitor;
import com.zalmefen.ad.pojo.em.EventMonitor;

import java.io.Serializable;
import java.util.List;

import unnamed.AdInteraction;
import unnamed.AdLotInfo;
import unnamed.AdTimePoint;

/**
 * Java serialization reaches every referenced object, so each field type, nested lists included,
 * must itself be serializable for writeObject to succeed.
 */
public class AdValue implements Serializable {
    public int AIID;
    public int LC;
    public String LG;
    public String TM;
    public String SC;
    public int H;
    public List<QR> QR;
    public int W;
    public int ST;
    public String DSPID;
    public String DSPNAME;
    public int BAR;
    public String BRS;

    public String CF;
    public int STA;
    public String SKIPTX;
    public int SDKID;
    public FreqRate FR;
    public int MK;
    public String CA;
    public EventMonitor EM;
    public List<Monitor> SHU;

    public int INDEX;
    public String VDT;
    /**
     * An AdValue can hold child AdValue records here, so serialization and any traversal recurse
     * through them.
     */
    public List<AdValue> MULPDB;
    public String STID;

    public int PST;
    public int VT;
    public String LU;

    public String LOC;
    public String TI;
    public String POSITION;
    public String MD;
    public String ALG;
    public String TX;

    public String DESC;
    public String VID;
    public int END;
    public List<Monitor> SUE;
    public int MST;
    public String RS;
    public AdTimePoint DOT;

    public int EF;
    public String RID;
    public String ATX;
    public int PRI;
    public List<Monitor> SU;

    public int CB;
    public AdLotInfo LOT;
    public AdInteraction INTERACTION;

    public int PRV;

    public String CU;

    public int CM;

    public String CUU;
    public int CUF;
    public int AL;

    public List<Monitor> SUP;
    public List<Monitor> SUR;

    public List<Monitor> SUS;

    public List<Monitor> CUM;

    public String VC;

    public String SPCA;

    public int VP;

    public String VN;
    public int AT;

    public String VSC;

    public String VQT;

    public String DEALID;
    public String IMPID;

    public String RST;

    public int CR;

    public String IE;
    public String IEEND;

    public String THU;

    /**
     * Returns false both for a null list and for an empty one, so callers need no separate null
     * check before iterating SUS.
     */
    public boolean containsSUS() {
        return SUS != null && SUS.size() > 0;
    }
}
