package com.lge.telephony;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemProperties;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.Rlog;
import android.telephony.SignalStrength;

import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SignalStrengthAO {

    /**
     * This is read once when the class loads, so a later property change has no effect until the
     * process restarts.
     */
    private static final boolean DBG = SystemProperties.getBoolean("persist.callfrw.dbg", false);
    private static final String LOG_TAG = "SignalStrengthAO";

    /**
     * The LGSignalStrength that LG's framework keeps in each SignalStrength (mLGSignalStrength),
     * kept beside it here since Android's own class has no such field. The objects are matched by
     * identity and held weakly, since SignalStrength's equals compares values.
     */
    private static final ReferenceQueue<SignalStrength> sCleared = new ReferenceQueue<>();
    private static final Map<Owner, LGSignalStrength> sLGSignalStrength = new HashMap<>();

    /** A SignalStrength as a key: held weakly and matched by identity. */
    private static final class Owner extends WeakReference<SignalStrength> {
        private final int mHash;

        Owner(SignalStrength obj, ReferenceQueue<SignalStrength> queue) {
            super(obj, queue);
            mHash = System.identityHashCode(obj);
        }

        @Override
        public int hashCode() {
            return mHash;
        }

        @Override
        public boolean equals(Object o) {
            return o == this || (o instanceof Owner && get() != null && get() == ((Owner) o).get());
        }
    }

    static synchronized LGSignalStrength lg(SignalStrength obj) {
        return sLGSignalStrength.get(new Owner(obj, null));
    }

    private static synchronized void setLg(SignalStrength obj, LGSignalStrength lg) {
        // The parts of collected SignalStrengths go before a new one is added.
        for (Reference<? extends SignalStrength> cleared; (cleared = sCleared.poll()) != null; ) {
            sLGSignalStrength.remove(cleared);
        }
        sLGSignalStrength.put(new Owner(obj, sCleared), lg);
    }

    /**
     * The vendor fields are read from the same Parcel right after the framework's fields, so they
     * must stay in the order that afterWriteToParcel appends them.
     */
    @Pointcut("execution(public SignalStrength.new(Parcel)) && this(obj) && args(in)")
    public void constructParcel(SignalStrength obj, Parcel in) {}
    @After("constructParcel(obj, in)")
    public void afterParcelConstructor(SignalStrength obj, Parcel in) {
        if (DBG) log("SignalStrength()");
        lg(obj).readFrom(in);
    }

    @After("execution(void SignalStrength.writeToParcel(Parcel, int)) && this(obj) && args(out, flags)")
    public void afterWriteToParcel(SignalStrength obj, Parcel out, int flags) {
        if (DBG) log("writeToParcel()");
        // The vendor fields are appended after the framework's fields, and the Parcel constructor
        // reads them back in that same order.
        lg(obj).writeTo(out, flags);
    }

    // Every new SignalStrength gets its own LGSignalStrength before its constructor body runs.
    @Before("initialization(SignalStrength.new(..)) && this(obj)")
    public void initLGSignalStrength(SignalStrength obj) {
        // Every other advice here dereferences mLGSignalStrength without a null check and relies
        // on this.
        setLg(obj, new LGSignalStrength());
    }

    @After("execution(void SignalStrength.copyFrom(SignalStrength)) && this(obj) && args(s)")
    public void afterCopyFrom(SignalStrength obj, SignalStrength s) {
        if (DBG) log("copyFrom()");
        lg(obj).copyFrom(lg(s));
    }

    @Around("execution(int SignalStrength.getLevel()) && this(obj)")
    public int aroundGetLevel(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("getLevel()");
        int level = lg(obj).getLevel(gsmSignalStrength(obj), cdmaDbm(obj),
                cdmaEcio(obj), evdoDbm(obj), evdoSnr(obj),
                lteSignalStrength(obj), obj.getLteRsrp(), lteRssnr(obj), obj.getLteRsrq(),
                obj.getTdScdmaDbm(), lg(obj).getGsmDbm(), lg(obj).getGsmEcio(), obj.isGsm());
        // -1 is the only value meaning "no vendor level". Any other result, including 0, is
        // returned without running the framework's getLevel.
        if (level != -1) {
            log("getLevel="+level+" by mLGSignalStrength.getLevel()");
        } else {
            // No LG-specific level, fall back to the framework's value
            level = (Integer)jp.proceed(new Object[]{obj});
        }
        return level;
    }

    @Around("execution(int SignalStrength.getGsmLevel()) && this(obj)")
    public int aroundGetGsmLevel(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("getGsmLevel()");
        int level = lg(obj).getGsmLevel(gsmSignalStrength(obj),
                lg(obj).getGsmDbm(), lg(obj).getGsmEcio());
        if (level == -1) {
            // No LG-specific level, fall back to the framework's value
            level = (Integer)jp.proceed(new Object[]{obj});
        }
        return level;
    }

    @Around("execution(int SignalStrength.getCdmaLevel()) && this(obj)")
    public int aroundGetCdmaLevel(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("getCdmaLevel()");
        int level = lg(obj).getCdmaLevel(cdmaDbm(obj), cdmaEcio(obj));
        if (level == -1) {
            // No LG-specific level, fall back to the framework's value
            level = (Integer)jp.proceed(new Object[]{obj});
        }
        return level;
    }

    @Around("execution(int SignalStrength.getEvdoLevel()) && this(obj)")
    public int aroundGetEvdoLevel(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("getEvdoLevel()");
        int level = lg(obj).getEvdoLevel(evdoDbm(obj), evdoSnr(obj));
        if (level == -1) {
            // No LG-specific level, fall back to the framework's value
            level = (Integer)jp.proceed(new Object[]{obj});
        }
        return level;
    }

    @Around("execution(int SignalStrength.getLteLevel()) && this(obj)")
    public int aroundGetLteLevel(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("getLteLevel()");
        int level = lg(obj).getLteLevel(lteSignalStrength(obj),
                obj.getLteRsrp(), lteRssnr(obj), obj.getLteRsrq());
        if (level == -1) {
            // No LG-specific level, fall back to the framework's value
            level = (Integer)jp.proceed(new Object[]{obj});
        }
        return level;
    }

    @Around("execution(int SignalStrength.hashCode()) && this(obj)")
    public int aroundHashCode(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("hashCode()");
        int framework_hash = (Integer)jp.proceed(new Object[]{obj});
        // The vendor hash of the dBm and Ec/Io, with the framework's prime.
        int vendor_hash = lg(obj).hashCode(31);
        // Int addition wraps on overflow, which is acceptable for a hash.
        return (framework_hash + vendor_hash);
    }

    @Around("execution(boolean SignalStrength.equals(Object)) && this(obj) && args(o)")
    public boolean aroundEquals(SignalStrength obj, Object o, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("equals()");
        boolean framework_equal = (Boolean)jp.proceed(new Object[]{obj, o});
        // The framework result is checked first, so the vendor equals only runs when it is true,
        // that is when o is a SignalStrength too.
        return (framework_equal && lg(obj).equals(lg((SignalStrength) o)));
    }

    @Around("execution(String SignalStrength.toString()) && this(obj)")
    public String aroundToString(SignalStrength obj, ProceedingJoinPoint jp) throws Throwable {
        if (DBG) log("toString()");
        String framework_str = (String)jp.proceed(new Object[]{obj});
        // The vendor text is appended with no separator.
        return (framework_str + lg(obj).toString());
    }

    @After("execution(void SignalStrength.setFromNotifierBundle(Bundle)) && this(obj) && args(m)")
    public void afterSetFromNotifierBundle(SignalStrength obj, Bundle m) {
        if (DBG) log("setFromNotifierBundle()");
        lg(obj).readFrom(m);
    }

    @After("execution(void SignalStrength.fillInNotifierBundle(Bundle)) && this(obj) && args(m)")
    public void afterFillInNotifierBundle(SignalStrength obj, Bundle m) {
        if (DBG) log("fillInNotifierBundle()");
        // Keys written here are what afterSetFromNotifierBundle reads back.
        lg(obj).writeTo(m);
    }

    @Around("execution(void SignalStrength.setLteBandInfo(int)) && this(obj) && args(lteBand)")
    public void aroundSetLteBandInfo(SignalStrength obj, int lteBand, ProceedingJoinPoint jp) {
        if (DBG) log("setLteBandInfo() " + lteBand);
        lg(obj).setLteBand(lteBand);
    }

    /**
     * There is no this() here, so this matches the method whether it is static or not. The
     * framework's check is fully replaced.
     */
    @Around("execution(boolean SignalStrength.isOperator(String)) && args(operatorName)")
    public boolean aroundIsOperator(String operatorName, ProceedingJoinPoint jp) {
        if (DBG) log("isOperator() " + operatorName);
        return LgeAutoProfiling.isOperator(operatorName);
    }

    @Around("execution(int SignalStrength.getOperatorLevel())")
    public int aroundGetOperatorLevel(ProceedingJoinPoint jp) {
        if (DBG) log("getOperatorLevel()");
        // This always returns the vendor bin count, and the framework's method never runs.
        return LGSignalStrength.NUM_LG_SIGNAL_STRENGTH_BINS;
    }

   @Around("execution(SignalStrength SignalStrength.makeSignalStrengthFromRilParcel(Parcel)) && args(in)")
   public SignalStrength aroundMakeSignalStrengthFromRilParcel(Parcel in, ProceedingJoinPoint jp) throws Throwable
   {
        if (DBG) log("makeSignalStrengthFromRilParcel()");
        // The framework reads its fields first and leaves the Parcel positioned at the vendor
        // fields. The object it builds already has an LGSignalStrength from initLGSignalStrength.
        SignalStrength mSS = (SignalStrength)jp.proceed(new Object[]{in});
        // A private method of LGSignalStrength, which the privileged aspect called directly.
        Method readRil = LGSignalStrength.class.getDeclaredMethod("makeSignalStrengthFromRilParcel", Parcel.class);
        readRil.setAccessible(true);
        readRil.invoke(lg(mSS), in);
        return mSS;
    }

    @After("execution(void SignalStrength.validateInput()) && this(obj)")
    public void afterValidateInput(SignalStrength obj) {
        if (DBG) log("validateInput()");
        // Vendor validation runs after the framework has validated its own fields.
        lg(obj).validateInput();
    }

    /*
     * Android 15's readings in the meaning that LGSignalStrength takes, that of the fields
     * SignalStrength had: the GSM or else the WCDMA signal as ASU (99 when neither), and the CDMA
     * and EVDO readings with -120 dBm, -160 Ec/Io and -1 SNR for "not reported", the LTE signal
     * as ASU (99 when not reported) and the LTE SNR in 0.1 dB.
     */
    private static int gsmSignalStrength(SignalStrength obj) {
        int asu = obj.getGsmSignalStrength();
        List<CellSignalStrengthWcdma> wcdma = obj.getCellSignalStrengths(CellSignalStrengthWcdma.class);
        if (asu == 99 && !wcdma.isEmpty()) {
            asu = asu(wcdma.get(0).getRssi());
        }
        return asu;
    }

    private static int lteSignalStrength(SignalStrength obj) {
        return asu(obj.getLteSignalStrength());
    }

    /** An RSSI in dBm as ASU, 99 when it is not reported. */
    private static int asu(int rssi) {
        return rssi == SignalStrength.INVALID ? 99 : (rssi + 113) / 2;
    }

    private static int lteRssnr(SignalStrength obj) {
        int rssnr = obj.getLteRssnr();
        return rssnr == SignalStrength.INVALID ? rssnr : rssnr * 10;
    }

    private static int reported(int value, int none) {
        return value == SignalStrength.INVALID ? none : value;
    }

    private static int cdmaDbm(SignalStrength obj) {
        return reported(obj.getCdmaDbm(), -120);
    }

    private static int cdmaEcio(SignalStrength obj) {
        return reported(obj.getCdmaEcio(), -160);
    }

    private static int evdoDbm(SignalStrength obj) {
        return reported(obj.getEvdoDbm(), -120);
    }

    private static int evdoSnr(SignalStrength obj) {
        return reported(obj.getEvdoSnr(), -1);
    }

    private static void log(String msg) {
        Rlog.d(LOG_TAG, msg);
    }
}
