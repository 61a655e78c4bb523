/*
 * Builds a new AdMob request on every call, so each caller gets its own request object made from
 * the same fixed builder chain.
 */
package msa.apps.podcastplayer.changelog;

import com.google.android.gms.ads.AdRequest;

// Ad request that marks the emulator and the listed devices as test devices
public class AdRequestFactory {

    public static AdRequest buildAdRequest() {
        // Each addTestDevice call returns the same builder, so ids accumulate along the chain, and
        // a further test device has to join the chain before build runs.
        AdRequest.Builder adBuilder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("D8D9C4FA35CACFDB49E534EA01AE583B")
                .addTestDevice("8C2D596B7A9AF7ACCC628535B736148C")
                .addTestDevice("7A6B730BC2A00E11159491ADB906CEC3")
                .addTestDevice("675298936766A9A0F9593AB573EB96D7")
                .addTestDevice("46C96CC7A76A12F08036EDA643939CAC")
                .addTestDevice("5AFC7695217D7A8A0FE67623F0A6E1A8")
                .addTestDevice("BA359772D9E9E8B78858791B2FE7FCF6")
                .addTestDevice("6BCCC7013F220E6DF3F039EC98623697");
        return adBuilder.build();

    }
}
