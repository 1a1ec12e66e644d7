/*
 * Retrofit interface for the tracking server. Each method returns a Call that callers enqueue,
 * with the answer parsed into ResObj objects or lists of them. login is a form-encoded POST, and
 * every other call is a GET whose arguments go into the query string. Retrofit URL-encodes query
 * values, so the space between date and time arrives encoded.
 */
package rentatec.vctracks;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tracking server's calls. Dates are sent as the screens build them, "yyyy-M-d H:m".
 */
public interface UserService {

    /**
     * FormUrlEncoded is needed for the Field parameters to be sent as a form body.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResObj> login(@Field("username") String username, @Field("password") String password);

    @GET("users")
    Call<List<ResObj>> getUsers(@Query("user_id") String userId);

    @GET("dashboard")
    Call<ResObj> getDashboard(@Query("user_id") String userId);

    /**
     * Some calls return ArrayList and others List, so each caller's Callback must use the exact
     * type declared here.
     */
    @GET("running")
    Call<ArrayList<ResObj>> getRuningStatus(@Query("from") String from, @Query("to") String to, @Query("asset_id") String assetId);

    @GET("stops")
    Call<ArrayList<ResObj>> getStopSumry(@Query("user_id") String userId, @Query("asset_id") String assetId, @Query("from") String from, @Query("to") String to);

    @GET("travel")
    Call<List<ResObj>> getTraverlSumry(@Query("user_id") String userId, @Query("asset_id") String assetId, @Query("from") String from, @Query("to") String to);

    /**
     * The alerts call names its key "id", not "user_id" as the other per-user calls do.
     */
    @GET("alerts")
    Call<List<ResObj>> getAlertData(@Query("id") String id, @Query("from") String from, @Query("to") String to);

    @GET("playback")
    Call<List<ResObj>> getPlayback(@Query("asset_id") String assetId, @Query("from") String from, @Query("to") String to);
}
