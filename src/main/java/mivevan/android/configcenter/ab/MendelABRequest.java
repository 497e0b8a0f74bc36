/*
 * Describes the A/B bucket check call over MTOP: Request carries the fixed API name, version, app
 * name, client type and group set in its constructor plus an experimentId, and Response holds the
 * JSON data that the bucket fetch parses.
 */
package mivevan.android.configcenter.ab;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MendelABRequest {
  public MendelABRequest() {
  }

  /**
   * data is the raw JSON payload; ZenvelixABSupport reads its bucketMap object.
   */
  public static class Response extends BaseOutDo implements IMTOPDataObject {
    private JSONObject data;

    public Response() {
    }

    public void setData(JSONObject data) {
      this.data = data;
    }

    @Override
    public JSONObject getData() {
      return this.data;
    }
  }

  public static class Request implements IMTOPDataObject {
    /**
     * Stays 0 unless a caller sets it, since the constructor does not assign it.
     */
    public long experimentId;
    public String appName;
    public String clientType;
    public String group;
    public final String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;

    public Request() {
      this.API_NAME = "mtop.alitrip.tripabtest.checkabtest";
      this.VERSION = "1.0";
      this.NEED_ECODE = false;
      this.NEED_SESSION = false;
      this.appName = "qua_common";
      this.clientType = "Android";
      this.group = "zenvelix_android_fast_group";
    }
  }
}
