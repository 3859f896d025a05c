/*
 * Empty serializable type with no fields, holding only its serialization version constant.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;

public class CarpoolVO implements Serializable{
	private static final long serialVersionUID = 1L;

}
