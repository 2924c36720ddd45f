/*
 * Static helpers plus shared static state: Y/N text for booleans, a stream copy loop, and two
 * formatters that add locale digit grouping to numeric strings. The formatters never throw; a
 * failure is logged and the input comes back as it was.
 */
package com.calretix.OrderListV2;

import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Common {


    private static final int EOF = -1; // 파일끝을 가리키는 값
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4; // 파일 복사에 사용될 버퍼의 크기

    public static int contentMid = -1;
    public static boolean isAdOpeningYN = true;

    public static MyDBHelper mDBHelper;

    public static int dbVer = 1;		// Database Ver



    public static String toStringYN(boolean v) {

        if(v)  return "Y";
        else return "N";

    }


    public static String CursorToJson(Cursor rs) {
        while(rs.moveToNext())
        {
            for(int i=0; i< rs.getCount(); i++ ) {
                String sVal="";
                sVal = rs.getString(0);

            }
        }

        return "";
    }



    /**
     * 파일을 복사한다. (InputStream -> OutputStream)
     * <p>
     * 이 메소드는 <code>inputStream</code>을 닫거나 플러시하지 않는다. 따라서, 버퍼링된 스트림을 사용했다면
     * 메소드를 호출하고 나서 명시적으로 닫거나 플러시해 줘야 한다.
     *
     * @param inputStream
     *            입력 스트림
     * @param outputStream
     *            출력 스트림
     * @return 복사된 바이트 수
     * @throws IOException
     *             인풋/아웃풋 오류가 생길 경우
     */
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {

        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE]; // 복사를 위한 버퍼
        long count = 0; // 카운트
        int n; // 읽은 바이트 수

        // read may fill fewer bytes than the buffer holds, so only n bytes are written each pass;
        // the loop ends only when read returns -1.
        while (EOF != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
            count += n;
        }

        return count;

    }


    /**
     * Parses v as a plain double, so it must carry no grouping marks: with a US default locale
     * "1234567.5" becomes "1,234,567.5", while "1,234" fails and is returned unchanged. The
     * default number instance keeps at most three fraction digits, so "1.23456" becomes "1.235".
     * Empty input and values equal to zero are returned as given; null throws inside the try and
     * comes back as null.
     */
    public static  String setCommaOrigin(String v) {

        DecimalFormat decimalFormat = null;

        decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());

        try {

            if(v.length() ==0) {

            }else {

                double Rs = Double.parseDouble(v);
                if (Rs ==0 ) {

                }else {
                    v =decimalFormat.format(Rs);

                }
            }

        }
        catch (Exception ex) {
            Log.d("Exception ",ex.toString());
        }



        return  v;
    }


    /**
     * Parses with the locale's own number format first, so grouped text such as "1,234" is
     * accepted and formatting twice gives the same result. That parse stops at the first character
     * it cannot read, so "12abc" becomes "12"; text with no leading number is logged and returned
     * unchanged.
     */
    public static  String setComma(String v) {
        DecimalFormat decimalFormat = null;
        NumberFormat nfNumberInstance = null;
        nfNumberInstance = NumberFormat.getNumberInstance(Locale.getDefault());
        decimalFormat = (DecimalFormat)nfNumberInstance;

       try {

            if(v.length() ==0) {

            }else {

                double Rs = Double.parseDouble(nfNumberInstance.parse(v).toString());
                if (Rs ==0 ) {

                }else {
                    int point = v.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
                    if (point >= 0) { // keeps the fraction typed so far: a trailing point and zeros
                        decimalFormat.setDecimalSeparatorAlwaysShown(true);
                        decimalFormat.setMinimumFractionDigits(Math.min(v.substring(point + 1).replaceAll("\\D.*", "").length(), decimalFormat.getMaximumFractionDigits()));
                    }
                    v =decimalFormat.format(Rs);

                }
            }

        }
        catch (Exception ex) {
            Log.d("Exception ",ex.toString());
        }



        return  v;
    }

}
