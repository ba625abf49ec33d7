package listeners;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbm;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzbo;
import com.google.android.gms.internal.consent_sdk.zzcs;
import com.zennetro.bralelio_essay.MainActivity;

public final class ConsentUpdateListener implements T1.e_2, q1.d_2 {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity mainActivity
    ) {
        this.activity = mainActivity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        int defaultTab = MainActivity.DEFAULT_TAB;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        ConsentFormListener consentFormListener = new ConsentFormListener();
        // The form is loaded and shown only while ads cannot be requested yet. Both form callbacks
        // share one ConsentFormListener.
        if (!zza.zza(mainActivity).zzb().canRequestAds()){
            zzbo formHelper = zza.zza(mainActivity).zzc();
            zzcs.zza();
            formHelper.zzb(new zzbm(mainActivity, consentFormListener), new zzbn(consentFormListener));
        }
    }
}
