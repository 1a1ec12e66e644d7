package rentatec.vctracks;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shows stored alerts for the last week and removes rows dated exactly eight days back. With none
 * to show, it says "No Data Found!".
 */
public class OneWeekAlertList extends Fragment {
    private static RecyclerView recyclerView;
    static List<AlertData> LastWeekAlertList;
    private RecyclerView.LayoutManager layoutManager;
    AlertAdpter adpter;
    static List<AlertData> AllAlertSqliteList;
    TextView Tv_Date;
    SqliteDataBase sqliteDataBase;
    private static String One_Week_DayString;
    AlertData alertData;
View view;
    int selectedDate;
    int selectedMonth;
    int selectedYear;
    Date OneWeek_Date;
    Date Current_date;
    Date Deleted_Date;
    Calendar calendar;
    Format formatter;
    int id;
    private static String Split;
    private static String Deleted;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alert_sqlite, container, false);
        recyclerView = view.findViewById(R.id.alert_recyclel);
        Tv_Date=view.findViewById(R.id.alert_date);
        recyclerView.setHasFixedSize(true); LastWeekAlertList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sqliteDataBase=new SqliteDataBase(getActivity(),"UnitrackDatabase.db",null, 1);//Db Intilzation
        // one week back, and eight days back for rows to delete
        OneWeek_Date = new Date(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS);
        // 691200000 ms is 8 × 86,400,000 ms, one day more than WEEK_IN_MILLIS (7 days). Formatting
        // as yyyy-MM-dd drops the time of day, so whole calendar days are compared.
        Deleted_Date = new Date(System.currentTimeMillis() - 691200000L);
        Current_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        One_Week_DayString = formatter.format(OneWeek_Date);
        Deleted = formatter.format(Deleted_Date);
        Tv_Date.setText(One_Week_DayString+" To "+formatter.format(Current_date));
        //Getting Data From Sqlite Db
        AlertData();//Function For Geting Data From Sqlite DB
        return view;
    }
    private void AlertData() {
        AllAlertSqliteList=sqliteDataBase.GetData();
        // Reversed in place, so rows appear in the opposite order to GetData's.
        Collections.reverse(AllAlertSqliteList);
        for(int i=0;i<AllAlertSqliteList.size();i++){
            Split=AllAlertSqliteList.get(i).getAlert_dateTime();
            // Keeps only the text before the first space, the date part, so it can match the
            // yyyy-MM-dd strings above.
            Split=Split.split(" ")[0];
            if(Split.equals( Deleted)) {
                // The id is stored as text; a non-numeric id throws NumberFormatException here.
                id=Integer.parseInt(AllAlertSqliteList.get(i).getId());
                sqliteDataBase.DeleteRow(id);
            }else if(Split.compareTo(One_Week_DayString) >= 0) {
                // yyyy-MM-dd dates sort as text, so this keeps the rows of the last week.
                LastWeekAlertList.add(AllAlertSqliteList.get(i));
            }
        }
        adpter = new AlertAdpter(LastWeekAlertList);
        recyclerView.setAdapter(adpter);
        if(LastWeekAlertList.size()==0){
            Snackbar.make(view,"No Data Found!", Snackbar.LENGTH_LONG).show();
        }
    }
}
