/*
 * Generates, as one string, the whole HTML page that shows the order table: a head with the
 * stylesheet from CSS.getH(), an inline script, and a body with three divs for title, table and
 * footer. Column and total labels, the total colour and the bold flag are read from Content.mThis
 * while the string is built, so they are fixed into the page and a changed setting needs the page
 * generated again. After loading, the host calls the script's getJson to fill the divs, and row
 * taps go back through window.android.selectItemJs.
 */
package com.calretix.OrderListV2;

public class ContentH {
	/**
	 * Content.mThis must already be set and its bold_yn must not be null, since both are
	 * dereferenced while building.
	 */
	public static String getH()
	{
		
		
		StringBuilder head = new StringBuilder();
		// Puts a long run of spaces, one block repeated 1000 times, ahead of the html tag;
		// browsers skip whitespace before the document element.
		for (int i = 0; i < 1000; i++) {
			head.append("                                                                                        ");
		}
		
		
		head.append("<html>");
		
		head.append("		<head>");
		head.append("		<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>");
		head.append("		<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>");
		head.append("		<meta name='apple-mobile-web-app-capable' content='yes'>");
		head.append("		<meta name='apple-mobile-web-app-status-bar-style' content='black'>");
		
		head.append("		<title>Calendar</title>");
		head.append("		<style>" + CSS.getH() + "</style>");
		head.append("    	");
		head.append("    	");
		head.append("    	</head>");
		head.append("		");
		
		
		
    	head.append("		<script language='JavaScript'> ");
    	
    	head.append("	");
    	// number_format treats null, the empty string and the text 'null' as 0, removes the first
    	// minus sign, formats the rest with the browser locale and puts the sign back, so -1234
    	// shows as -1,234 in an English locale.
    	head.append("function number_format(v){ ");
    	head.append("		if(v== null || v=='' || v=='null') return '0';");
    	head.append("		v = v+'';");
    	head.append("      var minus =''; ");
    	head.append("      if(v.indexOf('-') >-1) minus ='-'; ");
    	head.append("      v = v.replace('-','');");
    	head.append("return minus +  Number(v).toLocaleString();");
    	head.append("}");
    	

    	// escape_html turns the five HTML-special characters into entities; the ampersand goes
    	// first, otherwise the entities made by later replacements would have their & escaped
    	// again. The double quote goes out as \" because Content writes the whole page inside a
    	// double-quoted document.write("...") string.
    	head.append("function escape_html(v){");
    	head.append("		return (v+'').replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\\\"/g,'&quot;').replace(/'/g,'&#39;');");
    	head.append("}");

    	// number_format2 groups only the integer part by hand, walking its digits from the right
    	// and inserting a comma before every third one, then appends the fraction untouched:
    	// '1234567.89' gives '1,234,567' plus '.89'.
    	head.append("function number_format2(v){");
    	head.append("		if(v== null || v=='' || v=='null') return '0';");
    	head.append("		v = v+'';");
    	head.append("      var minus =''; ");
    	head.append("      if(v.indexOf('-') >-1) minus ='-'; ");
    	
    	head.append("		var arr = v.split('.');");
    	head.append("		if(arr.length > 1)");
    	head.append("		{");
    	head.append("			var str1 = arr[0];");
    	head.append("		}else{");
    	head.append("			var str1 =v;");
    	head.append("		}");
    	
    	head.append("        str1 = ''+str1.replace('-','')+''; ");
    	
    	head.append("        var retValue = ''; ");
    	
    	head.append("        for(i=0; i<str1.length; i++){");
    	head.append("		if(i > 0 && (i%3)==0) {");
    	head.append("		retValue = str1.charAt(str1.length - i -1) + ',' + retValue;");
    	head.append("					} else {");
    	head.append("						retValue = str1.charAt(str1.length - i -1) + retValue;");
    	head.append("					}");
    	head.append("				}");
    	
    	
    	head.append("		if(arr.length > 1)");
    	head.append("		{");
    	head.append("			  return minus + retValue + '.'+ arr[1] ;");
    	head.append("		}else{");
    	head.append("			  return minus + retValue;");
    	head.append("		}");
    	head.append("}");

    	
    	head.append("");
    	
    	// getJson expects obj as records joined by '^' with fields joined by '|'; the element
    	// before the first '^' is skipped because the loop starts at 1. It uses field 1 as item
    	// name, 5 as price, 6 as quantity and 7 as row id. q_yn is written into a CSS display
    	// value, so 'none' hides the total-quantity row.
    	head.append("function getJson(q_yn, obj , sTitleHtml , sFooterHtml)");
    	head.append("{");

    	head.append("	document.getElementById('sTitle').innerHTML = sTitleHtml;");
    	head.append("	document.getElementById('sFooter').innerHTML = sFooterHtml;");
    	
    	
    	head.append("	arr1 =	obj.split('^');");
    	head.append("	if(obj=='')");
    	head.append("	{");
    	head.append("	document.getElementById('div1').innerHTML = '<br><br>';");
    	head.append("	 return;");
    	head.append("	}");
    	
    	head.append("	str1='<table border=1 width=100%  bgcolor=#f7f7f7 bordercolor=#DEE0DF cellspacing=0 cellpadding=0>';");
    	
    	head.append("	var sum0 = 0;");
    	head.append("	var q0 = 0;");
    	head.append("	c=0;");
    	
    	head.append("		str1+='<tr height=30 bgcolor=#f7f7f7 >';");
    	
    	head.append("			str1+='<td align=center width=1%>';");
    	head.append("			str1+='</td>';");
    	
    	// Labels pass through text() so they can sit inside this single-quoted script literal and
    	// the HTML it produces without ending either early.
    	head.append("			str1+='<td align=center width=20%>" + text(Content.mThis.Item) + "'; ");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=center width=10%>" + text(Content.mThis.Price) + "'; ");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=center width=5%>" + text(Content.mThis.Q) + "'; ");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=center width=10%>" + text(Content.mThis.Sum) + "'; ");
    	head.append("			str1+='</td>';");
    	
    	
    	head.append("		str1+='</tr>';");
    	
    	head.append("	for(var i =1; i < arr1.length; i++)");
    	head.append("	{");
    	
    	
    	head.append("		arr2 =	arr1[i].split('|');");

    	// Price times quantity is rounded to five decimals to drop floating-point noise: 1.1 * 3
    	// is 3.3000000000000003, times 100000 rounds to 330000, divided back gives 3.3. A field
    	// that does not parse yields NaN, which the next lines count as 0.
    	head.append("		var sum1 = Math.round(parseFloat(arr2[5]) * parseFloat(arr2[6]) *100000)/100000 ;");
    	head.append("		var q1 = Math.round( parseFloat(arr2[6]) *100000)/100000 ;");
    	
    	head.append("		if (isNaN(sum1) == true ) sum1 = 0;");
    	head.append("		if (isNaN(q1) == true ) q1 = 0;");
    	
    	// Tapping a row calls clickTr with field 7, which forwards it to the host through
    	// window.android.selectItemJs.
    	head.append("		str1+='<tr id=tr_'+arr2[7] +' onclick=clickTr('+arr2[7]+') height=30 bgcolor=#ffffff>';");
    	
    	head.append("			str1+='<td align=center width=1%>'; ");
    	head.append("			str1+=''+ i ;");
    	head.append("			str1+='</td>';");
    	
    	head.append("			str1+='<td align=center width=20%>';  ");
    	head.append("			str1+=escape_html(arr2[1]) ;");
    	head.append("			str1+='</td>';");
    	
    	head.append("			str1+='<td align=right width=10%>'; ");
    	head.append("			str1+=number_format(arr2[5]) +'';");
    	head.append("			str1+='</td>';");
    	
    	head.append("			str1+='<td align=right width=5%>'; ");
    	head.append("			str1+=number_format(arr2[6])+'';");
    	head.append("			str1+='</td>';");
    	
    	head.append("			str1+='<td align=right width=10%>'; ");
    	head.append("			str1+=number_format(sum1) +'';");
    	head.append("			str1+='</td>';");
    	
    	head.append("		str1+='</tr>';");
    	
    	
    	
    	head.append("		sum0 = sum0 + sum1;");
    	head.append("		q0 = q0 + q1;");
    	
    	
    	head.append("		c++;");
    	
    	head.append("	}");
    	
    	head.append("		str1+='<tr height=30 bgcolor=#f7f7f7 style=display:'+q_yn+' >';");
    	
    	head.append("			str1+='<td align=center colspan=3>" + text(Content.mThis.TotalQ) + "'; ");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=right >'; ");
    	head.append("			str1+=number_format(q0) +'';");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=right width=10%>'; ");
    	head.append("			str1+='</td>';");
    	
    	head.append("		str1+='</tr>';");
    	
    	
    	head.append("		str1+='<tr height=30 bgcolor=#f7f7f7 >';");
    	
    	head.append("			str1+='<td align=center colspan=3>" + text(Content.mThis.Total) + "'; ");
    	head.append("			str1+='</td>';");
    	head.append("			str1+='<td align=right colspan=2 style=color:" + Content.mThis.total_color + ">'; ");
    	
    	if( Content.mThis.bold_yn.equals("Y")) head.append("str1+='<b>';");
    	
    	head.append("			str1+=number_format(sum0) +'';");
    	if(Content.mThis.bold_yn.equals("Y")) head.append("str1+='</b>';");
    	
    	head.append("			str1+='</td>';");
    	
    	
    	
    	head.append("		str1+='</tr>';");
    	
    	
    	head.append("	str1+='</table>';");
    	
    	
    	// c counts data rows; when obj holds nothing after the first '^', the table is replaced by
    	// blank lines.
    	head.append("	if(c==0) str1='<br><br>';");
    	
    	
    	
		head.append("	document.getElementById('div1').innerHTML = str1;");

    	
    	head.append("}");
    	head.append("function clickTr(pos)");

    	head.append("{");

    	head.append("	window.android.selectItemJs(pos);");

    	head.append("}");

    	
    	head.append("function initJs()");

    	head.append("{");

    	head.append("	window.android.initJs('');");

    	head.append("}");
    	
    	
    	
    	
		head.append("</script>");

    
    
		
		head.append("  ");
		
		head.append("  </HEAD>");
		
		head.append(" <BODY  >");
		
		head.append(" <div id='sTitle' width='100%' ></div>");
		
		head.append("<div id='div1'>");
		head.append("<br><br>");
		head.append("</div>");
		
		head.append(" <div id='sFooter' width='100%' ></div>");
		

		head.append(" </BODY>");
		
		head.append("</html>");
		
		
		
		return head.toString();
	}	

	/**
	 * Escapes a label for a single-quoted script string that ends up as HTML: special characters
	 * become entities, so ' becomes &#39; and cannot close the literal, while backslash, newline
	 * and carriage return become script escape sequences. A null label becomes the text "null"
	 * through String.valueOf.
	 */
	private static String text(String v) {
		String s = String.valueOf(v);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
