// Stands in for the phone's Wi-Fi connection: gives it the address 127.0.0.1, so the app's own
// scan of <subnet>.2-254 reaches the device stand-ins bound to 127.0.0.x.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.robolectric.shadows.ShadowWifiInfo;

public class PhoneWifi {
    public static void useLoopback(Context context) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
