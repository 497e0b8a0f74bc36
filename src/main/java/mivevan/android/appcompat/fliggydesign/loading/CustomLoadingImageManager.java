/*
 * Maps ad codes and city codes to GIF file paths, using a JSON asset read when the singleton is
 * first built. The constructor parses the asset into the two code-to-id maps and the id/url list.
 * It then creates a files-dir folder named after the config's version. Lookups join that folder,
 * the mapped id and ".gif", and return null for unmapped codes.
 */
package mivevan.android.appcompat.fliggydesign.loading;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomLoadingImageManager {

    /**
     * This default stays when the asset cannot be opened or parsed before its version is read.
     */
    private String version = "1";

    private String imageDir;
    private final Map<String, String> cityCodeIds = new HashMap<>();
    private final Map<Integer, String> adCodeIds = new HashMap<>();
    /**
     * Holds id and url pairs in the order the asset lists them.
     */
    private final List<Pair<String, String>> loadingImages = new ArrayList<>();

    public static CustomLoadingImageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any throwable is swallowed, so the maps keep whatever entries were added before the failure.
     */
    private void loadConfig() {
        try {
            InputStream open = StaticContext.context().getAssets().open("zenvelix_custom_loading.json");
            int length = open.available();
            byte[] buffer = new byte[length];
            open.read(buffer);
            open.close();
            String string = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jb = JSON.parseObject(string);
            version = jb.getString("version");
            JSONArray data = jb.getJSONArray("data");
            // When two elements list the same code, the later element's id replaces the earlier
            // one.
            for (int i = 0; i < data.size(); i++) {
                JSONObject ele = data.getJSONObject(i);
                String id = ele.getString("id");
                String loadingImageUrl = ele.getString("loadingImageUrl");
                this.loadingImages.add(new Pair<String, String>(id, loadingImageUrl));
                JSONArray cityCode = ele.getJSONArray("cityCode");
                // An element without a cityCode or adCode array is skipped for that kind of code.
                if (cityCode != null) {
                    for (int j = 0; j < cityCode.size(); j++) {
                        String ca = cityCode.getString(j);
                        cityCodeIds.put(ca, id);
                    }
                }
                JSONArray adCode = ele.getJSONArray("adCode");
                if (adCode != null) {
                    for (int j = 0; j < adCode.size(); j++) {
                        int ca = adCode.getIntValue(j);
                        adCodeIds.put(ca, id);
                    }
                }
            }
        } catch (Throwable ignore) {

        }
    }


    protected String getImagePathByAdCode(int adCode) {
        return (adCodeIds.containsKey(adCode)) ? buildImagePath(adCodeIds.get(adCode)) : null;
    }

    protected String getImagePathByCityCode(String cityCode) {
        return (cityCodeIds.containsKey(cityCode)) ? buildImagePath(cityCodeIds.get(cityCode)) : null;
    }

    protected String buildImagePath(String id) {
        // For example, imageDir ".../zenvelix_loading/1" and id "a" give
        // ".../zenvelix_loading/1/a.gif".
        return imageDir + File.separator + id + ".gif";
    }

    /**
     * loadConfig must run first because the image folder is named after the version it reads.
     */
    private CustomLoadingImageManager() {
        loadConfig();

        // 创建基础数据存放目录
        String baseDir = StaticContext.context().getFilesDir().getPath() + File.separator + "zenvelix_loading";
        // mkdir creates only one level, so the base folder is made before the version folder
        // inside it.
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // 创建基于版本号的图片目录
        imageDir = baseDir + File.separator + version;
        dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final CustomLoadingImageManager INSTANCE = new CustomLoadingImageManager();
    }
}
