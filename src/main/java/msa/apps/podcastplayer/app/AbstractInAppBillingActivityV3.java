/*
 * Base activity that tracks whether the ad-free product is owned. onCreate loads the last saved
 * answer from default preferences, then creates a BillingProcessor. Its InAppBillingListener calls
 * refreshLicense after a purchase, after restored history, or on error code 7. refreshLicense
 * queries the processor, saves the result and calls the subclass's onLicenseChanged. isAdFree also
 * returns true for debug-signed builds.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.anjlab.android.iab.v3.BillingProcessor;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public abstract class AbstractInAppBillingActivityV3 extends BaseLanguageLocaleActivity {
	
	protected boolean adFree=false;
	private BillingProcessor billing;
	/**
	 * The listener sets this to true once the billing processor reports it is initialized.
	 */
	boolean licenseChecked=false;
	
	private void refreshLicense(){
		// Returns without changing anything if onCreate has not yet created the processor.
		if (billing == null) return;
		adFree=billing.isPurchased("no_ad_license");
		saveLicense();
		onLicenseChanged();
	}

	private void saveLicense() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		edit.putBoolean("no_ad_license", adFree);
		// commit writes synchronously, so the flag is stored before onLicenseChanged runs.
		edit.commit();
	}
	private void loadLicense() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to false when nothing was saved, so the app counts as not ad-free until billing
		// confirms a purchase.
		adFree=prefs.getBoolean("no_ad_license", false);
	}
	
	/**
	 * The field is static, so the certificate is parsed at most once per process and the result is
	 * shared by every instance of this class.
	 */
	private static String cachedIssuer=null;
    // Whether the app is signed with the Android debug certificate.
    private boolean isDebugSigned() throws Exception {
    	if (cachedIssuer==null){
		   // Only the first signing certificate is examined.
		   Signature sig = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
		   CertificateFactory cf;
		   cf = CertificateFactory.getInstance("X.509");
		   X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
		   cachedIssuer = cert.getIssuerDN().getName();
    	}
    	// Exact string comparison, so any issuer name that differs from this one gives false.
    	return "CN=Android Debug,O=Android,C=US".equals(cachedIssuer);
    }

	public void purchaseAdFree(){
		try {
			billing.purchase(this,"no_ad_license");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public abstract void onLicenseChanged();
	public boolean isAdFree(){
		// A failure reading the signature is logged and treated as not debug-signed, so the check
		// falls through to the saved purchase flag.
		try {
			if (isDebugSigned()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adFree){
			return true;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor handles stop here. All other results, and every result
        // when billing is null, go to the superclass.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	class InAppBillingListener implements BillingProcessor.IBillingHandler{
		AbstractInAppBillingActivityV3 owner=null;
		public InAppBillingListener(AbstractInAppBillingActivityV3 owner){
			this.owner=owner;
		}
		@Override
		public void onProductPurchased(String productId,
				TransactionDetails details) {
			owner.refreshLicense();
		}
		
		@Override
		public void onPurchaseHistoryRestored() {
			owner.refreshLicense();
		}
		
		@Override
		public void onBillingError(int errorCode, Throwable error) {
			switch (errorCode) {
			case 1:
				// Purchase cancelled
				break;
			case 7:
				// Item already owned, counts as a success
				owner.refreshLicense();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onBillingInitialized() {
            owner.licenseChecked = true;
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The saved flag is loaded before billing is created, so isAdFree answers from it until
		// the processor calls back.
		loadLicense();
		String key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
		// The listener holds this activity so its callbacks can reach the private refreshLicense
		// method.
		billing=new BillingProcessor(this, key, new InAppBillingListener(this));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (billing != null) {
            billing.release();
        }
	}

}
