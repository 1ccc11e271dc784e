package com.calralix.cloud.mb;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <div lang="ja">
 * ファイルを扱うクラスです。
 *
 * ファイルアップロード(保存/新規登録)、ファイルのダウンロード(読み込み)などの機能を提供します。
 *
 * 以下の場合に例外を発生させます。
 * <ul>
 * <li>コンストラクタの引数のSizeがNCMB.maxNCMBFileSizeの上限を超えている場合</li>
 * <li>{@link #put(String, Object)}メソッド実行時にfileNameを設定し「/」が含まれる場合</li>
 * <li>{@link #remove(String)}メソッド実行時にfileNameを指定する場合</li>
 * <li>{@link #fetch()}、{@link #fetchIfNeeded()}、{@link #fetchInBackground(GetCallback)} を実行した場合</li>
 * <li>{@link #saveEventually()}、{@link #saveEventually(SaveCallback)} を実行した場合</li>
 * <li>{@link #deleteEventually()}、{@link #deleteEventually(DeleteCallback)} を実行した場合</li>
 * <li>内部処理で例外が発生した場合</li>
 * </ul>
 *
 * </div>
 *
 * <div lang="en">
 * Handles with files.
 *
 * It has functions like upload/download files.
 *
 * It throws exceptions on the following situations.
 * <ul>
 * <li>If the constructor's size exceed {@link NCMB#maxNCMBFileSize}.</li>
 * <li>When set fileName with {@link #put(String, Object)} method and "/" contained in fileName.</li>
 * <li>When use {@link #remove(String)} method and fileName are specified.</li>
 * <li>When use {@link #fetch()}, {@link #fetchIfNeeded()} or {@link #fetchInBackground(GetCallback)}.</li>
 * <li>When use {@link #saveEventually()} or {@link #saveEventually(SaveCallback)}.</li>
 * <li>When use {@link #deleteEventually()} or {@link #deleteEventually(DeleteCallback)}.</li>
 * <li>An exception occurs in the internal process.</li>
 * </ul>
 * </div>
 *
 */
@NCMBClassName("file")
public class NCMBFile extends NCMBObject {
	private static final String TAG = NCMBFile.class.getName();
	
	/**
	 * <div lang="ja">
	 * データを変更したかどうかを示します。
	 * </div>
	 * <div lang="en">
	 * Indicates whether the data has been changed.
	 * </div>
	 */
	private boolean dirty = false;

	/**
	 * <div lang="ja">
	 * 新規登録かどうかを示します。
	 * </div>
	 * <div lang="en">
	 * Indicates whether the new registration.
	 * </div>
	 */
	private boolean newRegistration = false;

	/**
	 * <div lang="ja">
	 * ファイルのバイナリデータを扱います。
	 * </div>
	 * <div lang="en">
	 * Binary data of the file.
	 * </div>
	 */
	private byte[] data = null;

	/**
	 * <div lang="ja">
	 * {@link #saveInBackground()}メソッド用タスク
	 * </div>
	 * <div lang="en">
	 * Task of {@link #saveInBackground()}
	 * </div>
	 */
	private AsyncTask<Void, Void, Void> saveInBackgroundTask = null;

	/**
	 * <div lang="ja">
	 * 非同期処理用のタスクを保存するリストです。
	 * </div>
	 * <div lang="en">
	 * List of asynchronous tasks.
	 * </div>
	 */
	private ConcurrentLinkedQueue<CommonConnectionTask> taskList = null;

	/**
	 * Every public constructor chains here, so taskList is never null when cancel() or the
	 * background callbacks use it.
	 */
	NCMBFile() {
		super();
		taskList = new ConcurrentLinkedQueue<CommonConnectionTask>();
	}

	
	/**
	 * <div lang="ja">
	 * 新しいファイルバイナリデータを保持するNCMBFileのインスタンスを生成する
	 * </div>
	 * <div lang="en">
	 * Create an instance with byte data.
	 * </div>
	 * @param data
	 *     ファイルデータ
	 *     File data
	 *     <br />
	 *     <div lang="ja">
	 *     {@link NCMB#maxNCMBFileSize}より大きい場合は例外が発生します。
	 *
	 *     </div>
	 */
	public NCMBFile(byte[] data) {
		this();

		// The size is checked before any field is set, so a rejected array leaves no partial
		// state. A null array fails here on data.length.
		if (data.length > NCMB.maxNCMBFileSize) {
			throw new IllegalArgumentException(String.format(
					"NCMBFile must be less than %d bytes", NCMB
							.maxNCMBFileSize));
		}
		// A new byte-backed file counts as dirty and new, so save() sends a POST that uploads the
		// bytes.
		dirty = true;
		this.data = data;
		newRegistration = true;
	}

	/**
	 * <div lang="ja">
	 * 新しいファイルバイナリデータとファイル名を保持するNCMBFileのインスタンスを生成する
	 * </div>
	 * <div lang="en">
	 * Create an instance with byte data and the file name.
	 * </div>
	 * @param name
	 *     ファイル名
	 *     The file name
	 * @param data
	 *     ファイルデータ
	 *     File data
	 *     <br />
	 *     <div lang="ja">
	 *     {@link NCMB#maxNCMBFileSize}より大きい場合は例外が発生します。
	 *
	 *     </div>
	 */
	public NCMBFile(String name, byte[] data) {
		this();

		if (data.length > NCMB.maxNCMBFileSize) {
			throw new IllegalArgumentException(String.format(
					"NCMBFile must be less than %d bytes", NCMB
							.maxNCMBFileSize));
		}
		// put() rejects a name containing "/", so this constructor can throw
		// IllegalArgumentException before the data is stored.
		put("fileName", name);
		dirty = true;
		this.data = data;
		newRegistration = true;
	}

	/**
	 * <div lang="ja">
	 * 指定したファイル名を保持するNCMBFileのインスタンスを生成する。
	 * </div>
	 * <div lang="en">
	 * Create an instance with the specified file name.
	 * </div>
	 * @param name
	 *     ファイル名
	 *     The file name
	 */
	public NCMBFile(String name) {
		this();
		put("fileName", name);
		// A name-only instance refers to an existing server file. It is clean, so save() does
		// nothing until setACL() or delete() marks it dirty.
		dirty = false;
		this.data = null;
		newRegistration = false;
	}
	
	/**
	 * <div lang="ja">
	 * このオブジェクトの全てのリクエストをキャンセルします。
	 * </div>
	 * <div lang="en">
	 * Cancels all requests for this instance.
	 * </div>
	 */
	public void cancel() {
		// This stops the pending save preparation and every tracked connection task.
		// deleteInBackground tasks are never added to taskList, so they are not reached here.
		if (saveInBackgroundTask != null) {
			saveInBackgroundTask.cancel(true);
			saveInBackgroundTask = null;
		}
		
		if (taskList.size() != 0) {
			for (CommonConnectionTask task : taskList) {
				task.cancel(true);
			}
			taskList.clear();
		}
	}

	/**
	 * <div lang="ja">
	 * ファイル名を取得します。
	 * </div>
	 * <div lang="en">
	 * To acquire the file name.
	 * </div>
	 * @return
	 *     <div lang="ja">
	 *     ファイル名
	 *
	 *     </div>
	 */
	public String getName() {
		return getString("fileName");
	}

	/**
	 * <div lang="ja">
	 * URLを取得します 例) https://mb.api.cloud.calralix.com/2013-09-01/files/file.txt
	 * </div>
	 * <div lang="en">
	 * To acquire the URL. ex)
	 * https://mb.api.cloud.calralix.com/2013-09-01/files/file.txt
	 * </div>
	 * @return
	 *     <div lang="ja">
	 *     url
	 *
	 *     </div>
	 */
	public String getURL() {

		String endPoint = "";

		// A null or empty name yields the bare files endpoint. URLEncoder turns spaces into "+",
		// so "my file.txt" becomes ".../files/my+file.txt".
		if (getName() != null && getName().length() > 0) {
			String encodeFileName = "";
			// UTF-8 is always available in Java, so the catch branch does not run in practice.
			try {
				encodeFileName = URLEncoder.encode(getName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// do nothing
			}
			endPoint = getBaseUrl() + "/" + encodeFileName;
		} else {
			endPoint = getBaseUrl();
		}

		return endPoint;
	}
	
	/**
	 * <div lang="ja">
	 * ファイルバイナリデータを取得します。
	 * </div>
	 * <div lang="en">
	 * To acquire the file data.
	 * </div>
	 * @return
	 *     <div lang="ja">
	 *     ファイルデータ
	 *
	 *     </div>
	 * @throws NCMBException
	 */
	public byte[] getData() throws NCMBException {
		
		// This runs on the calling thread and blocks until the download ends.
		String url = getURL();
		// Create connection
		CommonConnection con = new CommonConnection(url,
				NCMBUser.getCurrentSessionToken(), null);

		// Execute connection
		con.execute(null);

		NCMBException exception = con.getException();
		if (exception != null) {
			// error
			NCMB.logE(TAG, "error: " + con.getResult(), exception);
			throw exception;
		}
		// The downloaded bytes are cached in data, so a later POST upload sends them again.
		this.data = con.getResultData();
		
		return con.getResultData();
	}
	
	/**
	 * <div lang="ja">
	 * 非同期処理で、ファイルバイナリデータを取得します。
	 *
	 * </div>
	 * <div lang="en">
	 * To acquire the file data asynchronously.
	 * </div>
	 * @param dataCallback
	 *     <div lang="ja">
	 *     ファイルデータ取得時のコールバック(必須)
	 *
	 *     </div>
	 *     <div lang="en">
	 *     Callback on receive file data (required)
	 *     </div>
	 */
    public void getDataInBackground(GetDataCallback dataCallback) {
    	getDataInBackground(dataCallback, null);
    }
    
    /**
	 * <div lang="ja">
	 * 非同期処理で、ファイルバイナリデータを取得します。
	 * ファイルダウンロード進捗通知のコールバックを登録できます。
	 *
	 * </div>
	 * <div lang="en">
	 * To acquire the file data asynchronously.
	 * Callback on file download progress changed can be registered.
	 * </div>
	 * @param dataCallback
	 *     <div lang="ja">
	 *     ファイルデータ取得時のコールバック(必須)
	 *
	 *     </div>
	 *     <div lang="en">
	 *     Callback on receive file data (required)
	 *     </div>
	 * @param progressCallback
	 *     <div lang="ja">
	 *     ファイルダウンロード進捗通知のコールバック(任意)
	 *
	 *     </div>
	 *     <div lang="en">
	 *     Callback on file download progress (optional)
	 *     </div>
	 */
    public void getDataInBackground(final GetDataCallback dataCallback, ProgressCallback progressCallback) {
    	
    	// A missing callback is rejected before any request is built.
    	if (dataCallback == null) {
    		throw new IllegalArgumentException("It is necessary to always set a callback.");
    	}
    	
    	String url = getURL();
		// Create connection task
    	CommonConnection con = new CommonConnection(url,
				NCMBUser.getCurrentSessionToken(), progressCallback);
		
		 CommonConnectionTask task = new CommonConnectionTask(con,
				 new CommonConnectionCallback() {

					@Override
					void done(int statusCode, String result, byte[] resultData, NCMBException e, final CommonConnectionTask task) {
						// The task leaves taskList once it finishes, so cancel() only reaches
						// tasks that are still running.
						taskList.remove(task);
						
						// The cached data is replaced only on success. A failed download keeps the
						// previous bytes.
						if (e == null) {
							data = resultData;
						}
						dataCallback.internalDone(resultData, e);
					}
			});
		
		taskList.add(task);
		task.execute();
    }

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public void save() throws NCMBException {

		// A clean instance returns without any network call.
		if (isDirty()) {

			// No name means POST under a generated name. A name on a non-new instance means PUT,
			// which updates metadata only. A name on a new instance means POST, which uploads the
			// bytes.
			CommonConstant.ConnectType type = CommonConstant.ConnectType.PUT;
			
			// ファイル名が未設定な場合、生成して設定します
			if (getName() == null || getName().length() == 0) {
				type = CommonConstant.ConnectType.POST;
				// This may query the server several times and can throw NCMBException before
				// anything is uploaded.
				checkFileName();
			} else if (!newRegistration) {
				type = CommonConstant.ConnectType.PUT;
			} else {
				type = CommonConstant.ConnectType.POST;
			}

			// Generate Endpoint
			String url = getURL();

			Map<String, NCMBFieldOperation> operations = startSave();

			CommonConnection con = null;
			// Create connection task
			if(type == CommonConstant.ConnectType.PUT) {
				// running as normal saving method
				operations.remove("fileName");
				con = new CommonConnection(url, type,
						NCMBUser.getCurrentSessionToken(),
						toJSONObjectForSaving(operations).toString());
			} else {
				// On POST the body is the raw data. Its content type comes from the name's
				// extension.
				con = new CommonConnection(url, data, checkContentType(), 
						NCMBUser.getCurrentSessionToken(),
						toJSONObjectForSaving(operations), null);
			}
			
			// Execute connection
			con.execute(null);
			NCMBException exception = con.getException();
			if (exception != null) {
				// error
				NCMB.logE(TAG, "error: " + con.getResult(), exception);
				throw exception;
			}
			
			// A response that is not JSON is ignored, and the flags below are still cleared.
			try {
				handleSaveResult(type.toString(), new JSONObject(con.getResult()), operations);
			} catch (JSONException e) {
				// do nothing
			}
			// The flags are cleared only after a successful request. A thrown exception leaves
			// them set, so a retry repeats the same request type.
			dirty = false;
			newRegistration = false;
		}
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public void saveInBackground() {
		saveInBackground(null, null);
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public void saveInBackground(com.calralix.cloud.mb.SaveCallback callback) {
		saveInBackground(callback, null);
	}
	
	/**
	 * <div lang="ja">
	 * 非同期処理で、ファイルをアップロードします。
	 * ファイルアップロード進捗通知のコールバックを登録できます。
	 *
	 * </div>
	 * <div lang="en">
	 * To upload file asynchronously.
	 * Callback on upload progress can be registered.
	 * </div>
	 * @param saveCallback
	 *     <div lang="ja">
	 *     オブジェクト保存時のコールバック(任意)
	 *
	 *     </div>
	 *     <div lang="en">
	 *     Callback on save object (optional)
	 *     </div>
	 * @param progressCallback
	 *     <div lang="ja">
	 *     ファイルアップロード進捗通知のコールバック(任意)
	 *
	 *     </div>
	 *     <div lang="en">
	 *     Callback on file upload progress (optional)
	 *     </div>
	 */
	public synchronized void saveInBackground(final SaveCallback saveCallback,
			ProgressCallback progressCallback) {
		
		if (!isDirty()) {
			if (saveCallback != null) {
				saveCallback.internalDone(null, null);
			}
			return;
		}

		// saveInBackgroundの実行中にSaveInBackgroundが再度呼ばれた時に前回のタスクをキャンセルします
		// If saveInBackground is called again during execution, cancel the previous task
		if (saveInBackgroundTask != null) {
			saveInBackgroundTask.cancel(true);
		}
		
		// バックグラウンドで処理を実行します
		// Execute background processing
		saveInBackgroundTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				CommonConstant.ConnectType type = CommonConstant.ConnectType.PUT;

				// ファイル名が未設定な場合、生成して設定します
				// If you do not set a file name, to generate and set
				if (getName() == null || getName().length() == 0) {
					type = CommonConstant.ConnectType.POST;
					try {
						// A failed name lookup is reported through the callback, and no upload is
						// started.
						checkFileName();
					} catch (NCMBException e) {
						if (saveCallback != null) {
							saveCallback.internalDone(null, e);
						}
						
						return null;
					}
				} else if (!newRegistration) {
					type = CommonConstant.ConnectType.PUT;
				} else {
					type = CommonConstant.ConnectType.POST;
				}
				
				// Generate Endpoint
				String url = getURL();

				final Map<String, NCMBFieldOperation> operations = startSave();

				CommonConnection con = null;
				// Create connection task
				if(type == CommonConstant.ConnectType.PUT) {
					// running as normal saving method
					operations.remove("fileName");
					con = new CommonConnection(url, type,
							NCMBUser.getCurrentSessionToken(),
							toJSONObjectForSaving(operations).toString());
				} else {
					con = new CommonConnection(url, data, checkContentType(), 
							NCMBUser.getCurrentSessionToken(),
							toJSONObjectForSaving(operations), progressCallback);
				}
				
				// Preparation involves network lookups. If this task was cancelled or superseded
				// meanwhile, no connection is started.
				if (!isCancelled()) {
					// type is reassigned above, so the anonymous callback needs a final copy.
					final CommonConstant.ConnectType type1 = type;
					CommonConnectionTask task = new CommonConnectionTask(con,
							new CommonConnectionCallback() {

								@Override
								void done(int statusCode, String result, byte[] resultData,
										NCMBException e, final CommonConnectionTask task) {
									taskList.remove(task);

									// The flags are cleared only on success, but the callback is
									// told about either outcome.
									if (e == null) {
										try {
											handleSaveResult(type1.toString(), new JSONObject(result), operations);
										} catch (JSONException ex) {
											// do nothing
										}
										dirty = false;
										newRegistration = false;
									}
									
									if (saveCallback != null) {
										saveCallback.internalDone(null, e);
									}
								}
					});
					
					taskList.add(task);
					task.execute();
				}
				return null;
			}

		};
		
		saveInBackgroundTask.execute();
	}
	
	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">This method is not supported.</div>
	 * 				<div lang="en">This method is not supported.</div>
	 */
	@Override
	@Deprecated
	public void saveEventually() {
		throw new UnsupportedOperationException("This method is not supported.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">This method is not supported.</div>
	 * 				<div lang="en">This method is not supported.</div>
	 */
	@Override
	@Deprecated
	public void saveEventually(SaveCallback callback) {
		throw new UnsupportedOperationException("This method is not supported.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public void delete() throws NCMBException {

		// Only null is rejected. An empty name reaches getURL(), which returns the base endpoint.
		if (getName() == null) {
			throw new IllegalStateException(
					"You can not delete file name is not set.");
		}

		// Generate Endpoint
		String url = getURL();
		// Create connection task
		CommonConnection con = new CommonConnection(url, CommonConstant.ConnectType.DELETE,
				NCMBUser.getCurrentSessionToken(), null);

		// Execute connection
		con.connect();
		NCMBException exception = con.getException();
		if (exception != null) {
			// error
			NCMB.logE(TAG, "error: " + con.getResult(), exception);
			throw exception;
		}

		// After deletion the instance counts as new and dirty, so save() sends a POST under the
		// same name with the cached data.
		dirty = true;
		newRegistration = true;
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public void deleteInBackground(DeleteCallback callback) {

		if (getName() == null) {
			throw new IllegalStateException(
					"You can not delete file name is not set.");
		}

		// The callback is optional here, unlike in getDataInBackground.
		String url = getURL();
		// Create connection task
		CommonConnection con = new CommonConnection(url, CommonConstant.ConnectType.DELETE,
				NCMBUser.getCurrentSessionToken(), null);

		// This task is not added to taskList, so cancel() does not stop it.
		CommonConnectionTask task = new CommonConnectionTask(con,
				new CommonConnectionCallback() {

					@Override
					void done(int statusCode, String result, byte[] resultData, NCMBException e, final CommonConnectionTask task) {

						if (callback != null) {
							callback.internalDone(null, e);
						}
					}

				});
		task.execute();
	}
	
	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">This method is not supported.</div>
	 * 				<div lang="en">This method is not supported.</div>
	 */
	@Override
	@Deprecated
	public void deleteEventually() {
		throw new UnsupportedOperationException("This method is not supported.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">This method is not supported.</div>
	 * 				<div lang="en">This method is not supported.</div>
	 */
	@Override
	@Deprecated
	public void deleteEventually(DeleteCallback callback) {
		throw new UnsupportedOperationException("This method is not supported.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public <T extends NCMBObject> T fetch() throws NCMBException {
		throw new UnsupportedOperationException(
				"Please use getData method.");
		
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public <T extends NCMBObject> void fetchInBackground(
			GetCallback<T> callback) {
		throw new UnsupportedOperationException(
				"Please use getData method.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public NCMBObject fetchIfNeeded() throws NCMBException {
		throw new UnsupportedOperationException(
				"Please use getData method.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public void fetchIfNeededInBackground(GetCallback<NCMBObject> callback) {
		throw new UnsupportedOperationException(
				"Please use getData method.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public void refresh() throws NCMBException {
		throw new UnsupportedOperationException(
				"Please use getData method.");
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * <b>この機能はNCMBFileクラスでは使用できません。</b>
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * <b>This function can not be used for NCMBFile class.</b>
	 * </div>
	 * @throws UnsupportedOperationException
	 *				<div lang="ja">Please use getData method.</div>
	 * 				<div lang="en">Please use getData method.</div>
	 */
	@Override
	@Deprecated
	public void refreshInBackground(RefreshCallback callback) {
		throw new UnsupportedOperationException(
				"Please use getData method.");
	}
	
	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 * @throws IllegalArgumentException
	 * 				<div lang="ja">fileName is set to include a "/"</div>
	 * 				<div lang="en">fileName is set to include a "/"</div>
	 */
	@Override
	public void put(String key, Object value) {

		// Only String values are checked. A null fileName passes through to super.put().
		if (key.equals("fileName") && value != null && value instanceof String
				&& ((String) value).contains("/")) {
			throw new IllegalArgumentException(
					"You can not use the \"/\" in the fileName.");
		}
		super.put(key, value);
	}

	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 * @throws IllegalArgumentException
	 * 				<div lang="ja">fileName is the specified key</div>
	 * 				<div lang="en">fileName is the specified key</div>
	 */
	@Override
	public void remove(String key) {
		// fileName forms the request URL and decides between POST and PUT, so it cannot be
		// removed.
		if (key.equals("fileName")) {
			throw new IllegalArgumentException(
					"Please do not remove fileName are essential.");
		}
		super.remove(key);
	}
	
	/**
	 * <div lang="ja">
	 * {@inheritDoc}
	 * </div>
	 * <div lang="en">
	 * {@inheritDoc}
	 * </div>
	 */
	@Override
	public boolean isDirty() {
		// Only the byte constructors, setACL() and delete() set this flag. Other put() calls do
		// not make a save happen.
		return dirty;
	}
	
	/**
	 * <div lang="ja">
	 * アクセス権をオブジェクトに設定します。
	 * </div>
	 * <div lang="en">
	 * Sets an access right to an object.
	 * </div>
	 * @param acl
	 *     <div lang="ja">
	 *     オブジェクトに設定するアクセス権
	 *
	 *     </div>
	 *     <div lang="en">
	 *     An access right set in an object.
	 *     </div>
	 */
	@Override
	public void setACL(NCMBACL acl) {
		// Marking the file dirty makes a later save() send the new ACL. With a name and no new
		// upload pending, that request is a PUT.
		super.setACL(acl);
		dirty = true;
	}
	
	@Override
	String getBaseUrl() {
		return NCMB.getApiBaseUrl() + "files";
	}

	/**
	 * <div lang="ja">
	 * NCMBFileクラスのNCMBQueryオブジェクトを取得します。
	 * </div>
	 * <div lang="en">
	 * Get the NCMBFile class's NCMBQuery object.
	 * </div>
	 * @return
	 *     <div lang="ja">
	 *     ファイルクラスのNCMBQueryオブジェクト
	 *
	 *     </div>
	 */
	public static NCMBQuery<NCMBFile> getQuery() {
		NCMBQuery<NCMBFile> query = NCMBQuery.getQuery(NCMBFile.class);
		return query;
	}

	/**
	 * <div lang="ja">
	 * ファイル名を生成します。
	 * </div>
	 * <div lang="en">
	 * Generate a file name.
	 * </div>
	 */
	private String makeFileName() {
		// The result is hex without leading zeros, 1 to 16 characters; 255L gives "ff", and
		// negative values give 16 characters. The name never contains "/" or ".".
		return Long.toHexString(new Random().nextLong());
	}

	/**
	 * <div lang="ja">
	 * ファイル名を生成します。
	 * ファイル名が重複し存在した場合は再生成します。
	 * </div>
	 * <div lang="en">
	 * Generate the filename.
	 * File name duplicates or if they exist and regenerated.
	 * </div>
	 * @throws NCMBException
	 *           <div lang="ja">通信状態の異常などによるエラー</div>
	 *           <div lang="en">error such as network failure.</div>
	 */
	private void checkFileName() throws NCMBException {

		// The loop repeats until the server has no file with the candidate name. It has no retry
		// limit, and any query exception propagates.
		boolean isFileNameCheck = true;
		while (isFileNameCheck) {
			String fileName = makeFileName();

			NCMBFile saveFile = getQuery().whereEqualTo(
					"fileName", fileName).getFirst();
			if (saveFile == null) {
				put("fileName", fileName);
				isFileNameCheck = false;
			}
		}
	}
	
	/**
	 * <div lang="ja">
	 * ContentTypeを返します
	 * </div>
	 * <div lang="en">
	 * Returns the ContentType.
	 * </div>
	 */
	private String checkContentType() {
		String contentType = null;

		// Callers reach this only after a name is set; a null name would fail on lastIndexOf.
		String fileFullName = getName();

		// Only the text after the last dot counts: "a.tar.gz" gives "gz", and "file." gives an
		// empty extension.
		if (fileFullName.lastIndexOf(".") != -1) {
			String extension = fileFullName.substring(fileFullName
					.lastIndexOf(".") + 1);

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			contentType = mime.getMimeTypeFromExtension(extension);
		}

		// Names without a dot, including every generated name, and unknown extensions upload as
		// application/octet-stream.
		if (contentType == null) {
			// 取得できない場合はoctet-streamに設定
			contentType = "application/octet-stream";
		}

		return contentType;
	}

}
