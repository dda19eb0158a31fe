package android.tools.socialshare;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads platform and server JSON into objects with Jackson. Unlike com.prirorio.face.utils.JSonHelper
 * it does not swallow failures: they reach the caller. Properties the class lacks are skipped.
 */
public class JSonHelper {

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T DeserializeJsonToObject(Class<T> cls, String json)
			throws JsonParseException, JsonMappingException, IOException {
		return mapper.readValue(json, cls);
	}
}
