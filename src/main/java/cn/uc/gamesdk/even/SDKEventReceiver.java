package cn.uc.gamesdk.even;

/**
 * The receiver type that games register through UCGameSdk.registerSDKEventReceiver.
 */
public class SDKEventReceiver extends BaseReceiver {
}
