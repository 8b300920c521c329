package unnamed;

/**
 * A programme of the guide: timestamp is its start (YYYYMMDDHHMI...) and label its name.
 */
public final class Command {

	public String id;
	public String timestamp;
	public String endtime;
	public String duration;
	public String label;
	public String description;
	public String recData;
	public String alertData;

	public Command(String id, String starttime, String endtime, String duration, String name, String description, String recData, String alertData) {
		this.id = id;
		this.timestamp = starttime;
		this.endtime = endtime;
		this.duration = duration;
		this.label = name;
		this.description = description;
		this.recData = recData;
		this.alertData = alertData;
	}
}
