// Stand-in for the sign-in SDK's com.ali.user.mobile.register.ProtocolModel: the agreement line of the
// login page, its linked items (text to URL) and their colour.
package com.ali.user.mobile.register;

import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems;
    public int protocolItemColor;
}
