/*
 * Contract of the SDK entry point: onCreate starts it with an InitParam and reports through
 * InitCallback, while onUpdate and commitEvent may throw XDataException.
 */
package cn.melbenex.sdk.export;

import java.util.Map;

/**
 * The XData SDK's public calls.
 */
public interface IXDataSdk {
	void setDebugMode(boolean debug);

	void onCreate(InitParam param, InitCallback callback);

	void onResume();

	void onPause();

	void onDestroy();

	void onUpdate(InitParam param) throws XDataException;

	void commitEvent(String event, Map<String, String> params) throws XDataException;
}
