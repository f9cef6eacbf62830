/*
 * Decides whether a URL belongs to an allowed set of domains. On first use it reads the
 * urlWriteList entry from SystemConfig as a JSON array of domain strings, builds one regex from
 * it, and keeps it in a static field. It falls back to the built-in default list when the entry is
 * missing, unreadable, not a valid array or empty. checkUrl then applies that regex and returns
 * one of the RESULT_ codes.
 */
package cn.dallevan.ftimpl.h5;

import android.text.TextUtils;

import cn.dallevan.base.config.SystemConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.GsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class UrlSecurityHelper {

	private static UrlSecurityHelper instance;

	/**
	 * 未配置白名单时使用的默认域名
	 */
	private static final String[] DEFAULT_DOMAINS = new String[] {"webhost.example","portal.example"};


	private static Pattern whiteListPattern = null;

	private static final String TAG = "UrlSecurityHelper";

	/**
	 * Creates the single instance lazily, and because the whitelist is read only at creation,
	 * config changes after the first call are not picked up.
	 */
	public static UrlSecurityHelper getInstance(){
		if(instance==null){
            instance = new UrlSecurityHelper();
		}
		return instance;
	}

	private UrlSecurityHelper(){
        loadWhiteList();
	}

    private void loadWhiteList(){

        String whiteListStr = readWhiteListConfig();//客户端配置的白名单
        JSONArray jsonArray = null;
        if(!TextUtils.isEmpty(whiteListStr)){
            try {
                jsonArray = new JSONArray(whiteListStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing or unparseable list gives length 0 and leaves mDomains null, which
        // buildPattern replaces with DEFAULT_DOMAINS.
        int listLen = (jsonArray!=null)? jsonArray.length() : 0;
        String[] mDomains = null;
        if(listLen>0){
            mDomains = new String[listLen];
            for (int i = 0; i < listLen; i++) {
                mDomains[i]=  jsonArray.optString(i);
            }
        }

        /**
         * 构造规则
         */
        buildPattern(mDomains);
    }

    public String getWhiteListPattern(){
		return whiteListPattern.toString();
	}

	/**
	 * @return
	 * @see UrlSecurityHelper#RESULT_ALLOWED 允许的链接
	 * @see UrlSecurityHelper#RESULT_SUSPICIOUS 可疑的链接
	 * @see UrlSecurityHelper#RESULT_NOT_ALLOWED 不允许的链接
	 */
	public int checkUrl(String url) {

        // Checks run in this order: empty, then whitelist, then suspicious, and anything else is
        // RESULT_NOT_ALLOWED.
        if(url == null || url.length() == 0){
            return RESULT_EMPTY;//空白
        }

        if (matchWhiteList(url)) {
            return RESULT_ALLOWED;//允许的链接
        }

        if (isSuspicious(url)) {
            return RESULT_SUSPICIOUS; //可疑的链接
        }

        return RESULT_NOT_ALLOWED; //不允许的链接
	}

    private boolean matchWhiteList(String url){
        Matcher matchDomain = null;
        if(url==null || whiteListPattern == null){
            return false;
        }
        matchDomain = whiteListPattern.matcher(url);
        if (matchDomain != null && matchDomain.find()) {
            int startIndex = matchDomain.start();
            return startIndex == 0;
        }
        return false;
    }


    private static boolean isSuspicious(String url) {
        return false;
    }

	/**
	 * 白名单正则表达式
	 */
	private static void buildPattern(String[] domains) {
		if(domains==null||domains.length==0){
			domains = DEFAULT_DOMAINS;
		}

		StringBuilder builder = new StringBuilder();
		builder.append("(\\b((http|https|Http|Https):\\/{2})?([0-9a-z_-]+\\.)*(");
		for(String domain : domains){
			// Only dots are escaped before each domain is added as an alternative, so a.com
			// becomes (a\.com)|.
			domain = domain.replace(".", "\\.");
			builder.append('(').append(domain).append(')').append('|');
		}
		//去掉最后一个 |
		builder.deleteCharAt(builder.length()-1);
		builder.append(")(:\\d+)?)(?=[/?#]|$)");

		try {
			whiteListPattern = Pattern.compile(builder.toString());
			LogHelper.d(TAG, "white:"+builder.toString());
		} catch (Exception exception) {
			// On a compile failure whiteListPattern keeps its previous value, which is null on the
			// first build, and matchWhiteList then rejects every URL.
			exception.printStackTrace();
			LogHelper.d("updateWhiteRegexStr failed:"+ exception);

		}
	}

    private String readWhiteListConfig(){
        String urlWhiteList = null;
        try {
            JsonObject wholeConfig = SystemConfig.getInstance().getConfigJson();
            if(wholeConfig!=null){
                // Round-trips the config through its string form, and any exception along the way
                // leaves urlWhiteList null, so the default domains are used.
                JsonObject jsonObject = GsonUtil.toJsonObject(wholeConfig.toString());
                if(jsonObject != null){
                    JsonElement element = jsonObject.get("urlWriteList");
                    if(element!=null){
                        urlWhiteList = element.getAsString();
                        LogHelper.d(TAG, "urlWhiteList:\n" + urlWhiteList);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return urlWhiteList;
    }





    public final static int RESULT_ALLOWED = 1;//允许的链接
    public final static int RESULT_NOT_ALLOWED = 2;//不允许的链接
    public final static int RESULT_SUSPICIOUS = 3;//可疑的链接
    public final static int RESULT_EMPTY = 4;//链接为空
}
