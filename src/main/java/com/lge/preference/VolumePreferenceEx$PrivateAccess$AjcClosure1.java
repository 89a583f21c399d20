/*
 * Around-closure for the postStartSample advice in PrivateAccess: running it passes the volumizer
 * held in args[0] to postStartSampleBody0 and returns null, because the method is void.
 */
package com.lge.preference;

import org.aspectj.runtime.internal.AroundClosure;

public class VolumePreferenceEx$PrivateAccess$AjcClosure1 extends AroundClosure {
    public VolumePreferenceEx$PrivateAccess$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        com.lge.preference.VolumePreferenceEx.PrivateAccess
                .postStartSampleBody0((com.lge.preference.VolumePreferenceEx.SeekBarVolumizerEx)
                        args[0]);
        return null;
    }
}
