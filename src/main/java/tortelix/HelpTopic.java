/*
 * Mutable holder for one help_topics row, filled by HelpTool.reload.
 */
package tortelix;

public final class HelpTopic {

	public int id;
	public int categoryId;

	public String title;
	public String text;

}
