/*
 * Declares nothing beyond a private serial version constant.
 */
package wh.joseph.wlbs.des;

public class GetResult {
	private static final long serialVersionUID = 3103651049789464368L;
}
