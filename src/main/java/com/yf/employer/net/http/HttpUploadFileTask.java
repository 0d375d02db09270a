/*
 * Sends a multipart POST with form fields and files, and reuses HttpRequestTask's onPost to report
 * the reply. Fields come from params, which setParams has already Base64-encoded, and files come
 * from setFileParams, keyed by form field name. requestType is not used, since the request is
 * always a POST to url. On HTTP 200 the body is URL-decoded here, then Base64-decoded and parsed
 * in onPost.
 */
package com.yf.employer.net.http;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Map;

public abstract class HttpUploadFileTask extends HttpRequestTask
{
	/**
	 * Form field name to file; when null or empty, only text fields are sent.
	 */
	Map<String, File> upItems;
	
	public HttpUploadFileTask(String tag)
	{
		super(tag);
	}
	
	public HttpUploadFileTask setFileParams(Map<String, File> fileParams) {
		upItems = fileParams;
		return this;
	}

	@Override
	protected Object doInBack(Void... args)
	{
		Object result = null;
		try
		{
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null && !params.isEmpty())
			{
				for (String key: params.keySet()) {
					
					// Each text part carries no content type, only a form-data disposition naming
					// the field.
					builder.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"" + key+ "\""),
							RequestBody.create(null, params.get(key)));
				}
			}
			
			if (upItems != null && !upItems.isEmpty())
			{
				for (String fileParamName : upItems.keySet()) {
					File upLoadFile = upItems.get(fileParamName);
					// Type is looked up from the file name through the platform's name map;
					// unknown types fall back to application/octet-stream.
					String mimeTypeStr = guessMimeType(upLoadFile.toString());
					MediaType contentType = MediaType.parse(mimeTypeStr);
					RequestBody fileBody = RequestBody.create(contentType, upLoadFile);
					// The header's filename is the bare name without its directory.
					builder.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"" + fileParamName
									+ "\"; filename=\""
									+ upLoadFile.getName() + "\""),
									fileBody);
				}
			}

			RequestBody body = builder.build();
			Request request = new Request.Builder()
									.url(url)
									.post(body)
									.build();
			Response response = client.newCall(request).execute();
			if (response.code() == 200) {
				// The body is URL-decoded here; onPost then Base64-decodes the result before
				// parsing.
				result = URLDecoder.decode(response.body().string(), "utf-8");
			}  else {
				result = new Exception("response code: " + response.code() + "\n message : " + response.message());
				response.body().close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			result = e;
		}

		return result;
	}
	
	private String guessMimeType(String path){
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String contentTypeFor = fileNameMap.getContentTypeFor(path);
		// Fallback for file names the platform map does not recognise.
		if (contentTypeFor == null) {
			contentTypeFor = "application/octet-stream";
		}
		return contentTypeFor;
	}
}
