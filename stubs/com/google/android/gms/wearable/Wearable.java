// Stand-in for Google Play services' Wearable entry point: the data layer between the watch and the
// phone, held in this process (see PhoneNode for the phone's side).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
