/*
 * Holds the help tool's data in memory: categories, topics and two special topic lists, loaded by
 * reload from the help_categories and help_topics tables. Request handlers read it through the
 * shared singleton. Until reload first runs, every getter sees empty collections. reload builds
 * fresh maps and lists locally and replaces the fields only after both queries finish. Callers
 * cannot modify any of the returned collections.
 */
package tortelix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

public final class HelpTool {

	private Map<Integer, HelpTopic> topics;
	private Map<Integer, HelpCategory> categories;

	private List<HelpTopic> importantTopics;
	private List<HelpTopic> knownIssues;

	private HelpTool() {

		// Empty defaults let every getter return an empty result rather than null before the first
		// reload.
		topics = Collections.emptyMap();
		categories = Collections.emptyMap();

		importantTopics = Collections.emptyList();
		knownIssues = Collections.emptyList();

	}

	/**
	 * Works in two passes, categories first, so that each topic can be attached to its category as
	 * soon as its row is read.
	 */
	public void reload() {

		final Map<Integer, HelpTopic> tmpTopics = new HashMap<Integer, HelpTopic>();
		final Map<Integer, HelpCategory> tmpCategories = new HashMap<Integer, HelpCategory>();

		final List<HelpTopic> tmpImportantTopics = new ArrayList<HelpTopic>();
		final List<HelpTopic> tmpKnownIssues = new ArrayList<HelpTopic>();

		// grab the categories
		HelpCategory category;
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM help_categories");
		while (result.row()) {

			category = new HelpCategory();
			category.id = result.getInt("id");
			category.name = result.getString("name");
			category.topics = new ArrayList<HelpTopic>();
			tmpCategories.put(category.id, category);

		}

		// extract the topics from the database resultset
		final boolean haveCategories = !tmpCategories.isEmpty();
		HelpTopic topic;

		// Issues the topics query through the same result object used for categories.
		result.query("SELECT * FROM help_topics");
		while (result.row()) {

			topic = new HelpTopic();
			topic.id = result.getInt("id");
			topic.categoryId = result.getInt("category_id");
			topic.title = result.getString("title");
			topic.text = result.getString("text");

			// A duplicate topic id replaces the earlier entry in the map, although both rows can
			// still be added to category and special lists.
			tmpTopics.put(topic.id, topic);
			if (haveCategories) { // for each topic, store it in its category

				// A topic whose category_id matches no category stays in the topic map but is
				// listed under no category.
				category = tmpCategories.get(topic.categoryId);
				if (category != null) {
					category.topics.add(topic);
				}

			}

			// if this topic qualifies for the 'special topics', manage it
			final String type = result.getString("type");
			// Each topic lands in at most one special list; any other type value leaves it only in
			// the map and its category.
			if (type.equals("important")) {
				tmpImportantTopics.add(topic);
			} else if (type.equals("knownissue")) {
				tmpKnownIssues.add(topic);
			}

		}
		result.release();

		topics = Collections.unmodifiableMap(tmpTopics); // readonly!
		categories = Collections.unmodifiableMap(tmpCategories);

		importantTopics = Collections.unmodifiableList(tmpImportantTopics);
		knownIssues = Collections.unmodifiableList(tmpKnownIssues);

	}

	public HelpTopic getTopic(int topicId) {
		return topics.get(topicId);
	}

	public Collection<HelpTopic> getAllTopics() {
		// This is a view of the map current at call time; after a later reload it still shows the
		// old map.
		return topics.values();
	}

	public HelpCategory getCategory(int categoryId) {
		return categories.get(categoryId);
	}

	public Collection<HelpCategory> getAllCategories() {
		return categories.values();
	}

	public List<HelpTopic> getImportantTopics() {
		return importantTopics;
	}

	public List<HelpTopic> getKnownIssues() {
		return knownIssues;
	}

	/**
	 * Created once when the class loads; reload changes this one shared instance's fields.
	 */
	private static final HelpTool instance = new HelpTool();
	public static final HelpTool getInstance() {
		return instance;
	}

}
