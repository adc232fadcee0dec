/*
 * Converts a response into the data payload of the server's BaseResponse envelope, and throws
 * IllegalStateException when the server reports failure. Callers create it as an anonymous
 * subclass so the target type survives erasure. The RxAdapter Observable then emits the payload
 * alone.
 */
package cn.com.telnevan.gk_anhui.okhttp;

import cn.com.telnevan.gk_anhui.bean.BaseResponse;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Response;

/**<p>
* 转换器
* </p>
*/
public class JsonConvert<T> implements Converter<T> {

    public JsonConvert() {
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        // A direct instance fails this cast, because its generic superclass is not a
        // ParameterizedType. Only an anonymous subclass with a concrete type argument works.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type type = params[0];
        try {
            // A non-generic target, such as a plain bean, is parsed straight from the body with no
            // envelope handling and no success check.
            if (!(type instanceof ParameterizedType)) {
                return JSON.parseObject(response.body().string(), type);
            }
            BaseResponse dbResponse;
            Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            // The inner type decides the path. For BaseResponse<String> it names java.lang.String,
            // so the envelope is parsed as is. For BaseResponse<List<ClassBean>> or
            // BaseResponse<Boolean>, the data field is parsed separately into that type.
            if (actualTypeArguments[0].toString().contains("java.lang.String")) {
                dbResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
            } else {
                dbResponse = new BaseResponse();
                Map<String, Object> map = (Map<String, Object>) JSON.parse(response.body().string());
                if (map.get("message") != null) {
                    dbResponse.message = map.get("message").toString();
                }
                if (map.get("success") != null) {
                    dbResponse.success = Boolean.parseBoolean(map.get("success").toString());
                }
                if (map.get("data") != null) {
                    // The data value is turned back into text and parsed again, which lets
                    // fastjson build the nested generic type, for example a list of ClassBean.
                    dbResponse.data = JSON.parseObject(map.get("data").toString(), actualTypeArguments[0]);
                }
                map.clear();
            }
            response.close();
            // A false success flag becomes the exception message that subscribers see.
            if (!dbResponse.success)
                throw new IllegalStateException(dbResponse.message);
            return (T) dbResponse.data;
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("请求失败");
        }
    }
}
