package com.dallanex.creditcard.android;

/**
 * 选择组。表示互斥的选择关系。<br>
 */
public interface SelectionGroup {

}
