/*
 * Builds one CSS stylesheet as a single string by appending rule after rule and returning it;
 * ContentH places the result inside the page's style element. The rules cover a tab strip, an
 * active-tab marker, page-break control for div blocks, a bordered list table and a gradient
 * button with hover and pressed states. Nothing is kept between calls, so every call returns the
 * same text.
 */
package com.calretix.OrderListV2;

public class CSS {
    /**
     * Pieces are appended with no line breaks between them, so braces must stay balanced across
     * appends or the browser misreads every later rule.
     */
    public static String getH()
    {


        String head = "";
        head = head + "#tabs {margin:0;  height:30px; border-bottom:1px solid #05154B;}"
                + "#tabs li {margin:0; padding:0; display:block; float:left; list-style-type:none; width:45%; height:15px; text-align:center;}"
                + "#tabs a {float:left; line-height:16px; font-weight:bold; width:45%; height:26px; text-decoration:none; font-family:\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\u00fc;font-size:14px; color:#4168F1;}";
        // .active draws a 4px bottom border in the same dark blue as the 1px line under #tabs,
        // marking the current tab.
        head = head + ".active  {border-bottom:4px solid #05154B; color:#071E6B;}";

        // Asks print layout not to split a div or break the page around it, so printed blocks stay
        // whole where the renderer honours it.
        head = head + " div{    page-break-inside:avoid;     page-break-after:avoid;     page-break-before:avoid; } ";

        // Borders are split: the table draws only top and left (1px 0 0 1px) and each cell draws
        // only right and bottom, so with border-collapse the grid lines never double up.
        head = head + "table.ListStyle";
        head = head + "{";
        head = head + "    border-collapse: collapse;";
        head = head + "    border: solid 0px;";
        head = head + "    border-color: #E3E3E3; ";
        head = head + "	font-size:12px;";
        head = head + "    border-width: 1px 0px 0px 1px;";
        head = head + "    width: 100%;";
        head = head + "}";
        head = head + "table.ListStyle td, table.ListStyle th";
        head = head + "{";
        head = head + "    min-height: 18px;";
        head = head + "    padding-left: 3px;";
        head = head + "    border-width: 0px 1px 1px 0px;";
        head = head + "    border-style: solid;";
        head = head + "    border-color: #E3E3E3;";
        head = head + "}";
        head = head + "table.ListStyle th";
        head = head + "{";
        head = head + "    background-color: #FAFAFA;";
        head = head + "    font-weight: normal;";
        head = head + "}";
        // Data cells are centred at 10px, overriding the table's 12px, while header cells keep
        // 12px.
        head = head + "table.ListStyle td";
        head = head + "{";
        head = head + "	text-align:center;";
        head = head + "	font-size:10px;";
        head = head + "}";



        head = head + "";


       head = head + "";
       // The same gradient is repeated with vendor prefixes and a legacy filter; a browser keeps
       // the last background declaration it understands, and background-color is the fallback when
       // none apply.
       head = head + ".myButton {";
       head = head + "	-moz-box-shadow:inset 0px 1px 0px 0px #d9fbbe;";
       head = head + "	-webkit-box-shadow:inset 0px 1px 0px 0px #d9fbbe;";
       head = head + "	box-shadow:inset 0px 1px 0px 0px #d9fbbe;";
       head = head + "	background:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #b8e356), color-stop(1, #a5cc52));";
       head = head + "	background:-moz-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
       head = head + "	background:-webkit-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
       head = head + "	background:-o-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
       head = head + "	background:-ms-linear-gradient(top, #b8e356 5%, #a5cc52 100%);";
       head = head + "	background:linear-gradient(to bottom, #b8e356 5%, #a5cc52 100%);";
       head = head + "	filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#b8e356', endColorstr='#a5cc52',GradientType=0);";
       head = head + "	background-color:#b8e356;";
       head = head + "	-moz-border-radius:6px;";
       head = head + "	-webkit-border-radius:6px;";
       head = head + "	border-radius:6px;";
       head = head + "	border:1px solid #83c41a;";
       head = head + "	display:inline-block;";
       head = head + "	cursor:pointer;";
       head = head + "	color:#ffffff;";
       head = head + "	font-family:arial;";
       head = head + "	font-size:10px;";
       head = head + "	font-weight:bold;";
       head = head + "	padding:6px 12px;";
       head = head + "	text-decoration:none;";
       head = head + "	text-shadow:0px 1px 0px #86ae47;";
       head = head + "}";
       // Hover swaps the two gradient colours, so the lighter shade moves from the top to the
       // bottom.
       head = head + ".myButton:hover {";
       head = head + "	background:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #a5cc52), color-stop(1, #b8e356));";
       head = head + "	background:-moz-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
       head = head + "	background:-webkit-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
       head = head + "	background:-o-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
       head = head + "	background:-ms-linear-gradient(top, #a5cc52 5%, #b8e356 100%);";
       head = head + "	background:linear-gradient(to bottom, #a5cc52 5%, #b8e356 100%);";
       head = head + "	filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#a5cc52', endColorstr='#b8e356',GradientType=0);";
       head = head + "	background-color:#a5cc52;";
       head = head + "}";
       // While pressed, the button moves down 1px from its place, giving a press effect without
       // shifting the layout around it.
       head = head + ".myButton:active {";
       head = head + "	position:relative;";
       head = head + "	top:1px;";
       head = head + "}";






        return head;
    }

}
