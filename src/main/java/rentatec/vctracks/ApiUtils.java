package rentatec.vctracks;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the UserService. The server's address is the system property "vctracks.server",
 * by default this machine.
 */
public class ApiUtils {
    public static final String BASE_URL = "http://localhost:8080/";

    private ApiUtils() {
    }

    public static UserService getUserService() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("vctracks.server", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserService.class);
    }
}
