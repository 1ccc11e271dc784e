/*
 * Connects NCMBUser login, linking and unlinking to Twitter authentication through static helpers
 * that share one lazily created Twitter instance and one provider built from it. initialize sets
 * the consumer credentials on that instance, registers the provider with NCMBUser and sets a flag
 * that only the Context-based logIn and link overloads check. Token-based overloads build auth
 * data from credentials the caller already has and pass it straight to NCMBUser. Context-based
 * overloads let NCMBUser run the authentication flow and finish the login or link in its success
 * callback. Failures are wrapped in NCMBException and reported only when a callback is given.
 */
package com.calralix.cloud.mb;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NCMBユーザをTwitterと連携するためのヘルパークラス
 */
public class NCMBTwitterUtils {

    /**
     * Set to true only by initialize and never reset here; read only by checkInitialization.
     */
    private static boolean isInitialized = false;
    /**
     * Created by getTwitter on first use; the provider keeps this same instance, so credentials
     * set later by initialize are visible to it.
     */
    private static Twitter twitter;
    /**
     * Created by getAuthenticationProvider on first use and shared by every method for its auth
     * type and auth data.
     */
    private static TwitterAuthenticationProvider provider;

    /**
     * {@link Twitter}インスタンスを返します
     */
    public static Twitter getTwitter() { // NOPMD
        if (twitter == null) {
            // The instance starts with an empty key and secret; initialize overwrites both on this
            // same object instead of replacing it.
            twitter = new Twitter("", "");
        }
        return twitter;
    }

    /**
     * NCMBTwitterUtilsを初期化します
     *
     * @param consumerkey
     *            Consumer Key
     * @param consumerSecret
     *            Consumer Secret
     */
    public static void initialize(String consumerkey, String consumerSecret) {
        getTwitter().setConsumerKey(consumerkey);
        getTwitter().setConsumerSecret(consumerSecret);
        // Runs after both credentials are set, so the registered provider wraps a Twitter instance
        // that already has them.
        NCMBUser.registerAuthenticationProvider(getAuthenticationProvider());
        // Set last, so if registration throws, the Context-based overloads still reject calls.
        isInitialized = true;
    }

    /**
     * 既にTwitter認証情報を取得している場合にログインします
     *
     * @param twitterId
     *            Twitterアカウントで発行されているユーザID
     * @param screenName
     *            Twitterアカウントで発行されているスクリーンネーム
     * @param authToken
     *            Twitter認証用トークン
     * @param authTokenSecret
     *            Twitter認証用トークンシークレット
     * @param callback
     *            認証後のコールバック
     */
    public static void logIn(final String twitterId, final String screenName,
            final String authToken, final String authTokenSecret,
            final LogInCallback callback) {
        try {
            // getAuthData can throw JSONException before NCMBUser is called; no initialization
            // check runs on this path.
            NCMBUser.logInAuthenticateEnd(getAuthenticationProvider().getAuthType(),
                    getAuthenticationProvider().getAuthData(twitterId, screenName,
                            authToken, authTokenSecret), callback);
        } catch (JSONException e) {
            // With a null callback, a JSONException from building the auth data is dropped without
            // any report.
            if (callback != null) {
                callback.internalDone(null, new NCMBException(e));
            }
        }
    }

    /**
     * 認証処理を行いログインします
     *
     * @param context
     *            コンテキスト
     * @param callback
     *            認証後のコールバック
     */
    public static void logIn(final Context context, final LogInCallback callback) {
        checkInitialization();
        // The context is stored on the shared provider before the flow starts, and each later call
        // replaces it.
        getAuthenticationProvider().setContext(context);
        NCMBUser.logInAuthenticate(getAuthenticationProvider().getAuthType(),
                new NCMBAuthenticationProvider.NCMBAuthenticationCallback() {

            @Override
            public void onSuccess(JSONObject authData) {
                // Completes the login with the auth data the flow produced, the same way the
                // token-based overload does with auth data it builds itself.
                NCMBUser.logInAuthenticateEnd(getAuthenticationProvider().getAuthType(), authData, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.internalDone(null, new NCMBException(e));
                }
            }

            // A cancelled flow never invokes the callback, so the caller receives neither a result
            // nor an error.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Twitter認証情報を{@link NCMBUser}に紐付けます
     *
     * @param user
     *            Twitter認証情報を紐付けるユーザ
     * @param twitterId
     *            Twitterアカウントで発行されているユーザID
     * @param screenName
     *            Twitterアカウントで発行されているスクリーンネーム
     * @param authToken
     *            Twitter認証用トークン
     * @param authTokenSecret
     *            Twitter認証用トークンシークレット
     * @param callback
     *            認証後のコールバック
     */
    public static void link(final NCMBUser user, final String twitterId, final String screenName,
            final String authToken, final String authTokenSecret, final SaveCallback callback) {
        try {
            NCMBUser.linkUser(user, getAuthenticationProvider().getAuthType(),
                    getAuthenticationProvider().getAuthData(twitterId, screenName,
                            authToken, authTokenSecret),
                    callback);
        } catch (JSONException e) {
            if (callback != null) {
                callback.internalDone(null, new NCMBException(e));
            }
        }
    }

    /**
     * Twitter認証情報を{@link NCMBUser}に紐付けます
     *
     * @param user
     *            Twitter認証情報を紐付けるユーザ
     * @param twitterId
     *            Twitterアカウントで発行されているユーザID
     * @param screenName
     *            Twitterアカウントで発行されているスクリーンネーム
     * @param authToken
     *            Twitter認証用トークン
     * @param authTokenSecret
     *            Twitter認証用トークンシークレット
     */
    public static void link(final NCMBUser user, final String twitterId, final String screenName,
            final String authToken, final String authTokenSecret) {
        // Passing null means any JSONException from building the auth data is not reported.
        link(user, twitterId, screenName, authToken, authTokenSecret, null);
    }

    /**
     * 認証処理を行いTwitter認証情報を{@link NCMBUser}に紐付けます
     *
     * @param user
     *            Twitter認証情報を紐付けるユーザ
     * @param context
     *            コンテキスト
     * @param callback
     *            認証後のコールバック
     */
    public static void link(final NCMBUser user, final Context context, final SaveCallback callback) {
        // Throws IllegalStateException before the context is stored or any flow starts.
        checkInitialization();
        getAuthenticationProvider().setContext(context);
        NCMBUser.logInAuthenticate(getAuthenticationProvider().getAuthType(),
                new NCMBAuthenticationProvider.NCMBAuthenticationCallback() {

            @Override
            public void onSuccess(JSONObject authData) {
                // Links the given user using the auth data from the flow instead of logging in.
                NCMBUser.linkUser(user, getAuthenticationProvider().getAuthType(), authData, callback);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.internalDone(null, new NCMBException(e));
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 認証処理を行いTwitter認証情報を{@link NCMBUser}に紐付けます
     *
     * @param user
     *            Twitter認証情報を紐付けるユーザ
     * @param context
     *            コンテキスト
     */
    public static void link(final NCMBUser user, final Context context) {
        // With a null callback, both flow errors and link results go unreported.
        link(user, context, null);
    }

    /**
     * {@link NCMBUser}に紐付けられたTwitter認証情報を解除します
     *
     * @param user
     *            Twitter認証情報を解除するユーザ
     * @throws NCMBException
     */
    public static void unlink(final NCMBUser user) throws NCMBException {
        // Runs in the caller's thread and reports failure by throwing NCMBException rather than
        // through a callback.
        NCMBUser.unlinkUser(user, getAuthenticationProvider().getAuthType());
    }

    /**
     * {@link NCMBUser}に紐付けられたTwitter認証情報を解除します
     *
     * @param user
     *            Twitter認証情報を解除するユーザ
     */
    public static void unlinkInBackground(final NCMBUser user) {
        unlinkInBackground(user, null);
    }

    /**
     * {@link NCMBUser}に紐付けられたTwitter認証情報を解除します
     *
     * @param user
     *            Twitter認証情報を解除するユーザ
     * @param callback
     *            解除後のコールバック
     */
    public static void unlinkInBackground(final NCMBUser user, final SaveCallback callback) {
        NCMBUser.unlinkUserInBackground(user, getAuthenticationProvider().getAuthType(), callback);
    }

    /**
     * {@link NCMBUser}にTwitter認証情報が紐付けられているかを返します
     *
     * @param user
     *            Twitter認証情報が紐付けられているかを調べるユーザ
     * @return true Twitter認証情報が紐付けられているとき, false Twitter認証情報が紐付けられていないとき
     */
    public static boolean isLinked(NCMBUser user) {
        // The result is true only if the user's linked service names contain the provider's auth
        // type; the user must not be null.
        return user.getLinkedServiceNames().contains(getAuthenticationProvider().getAuthType());
    }

    /**
     * Builds the provider on first call from the instance getTwitter returns, so that instance and
     * this provider stay paired for the life of the process.
     */
    private static TwitterAuthenticationProvider getAuthenticationProvider() {
        if (provider == null) {
            provider = new TwitterAuthenticationProvider(getTwitter());
        }
        return provider;
    }

    private static void checkInitialization() {
        if (!isInitialized) {
            throw new IllegalStateException("You must call NCMBTwitterUtils.initialize() before using NCMBTwitterUtils");
        }
    }

}
