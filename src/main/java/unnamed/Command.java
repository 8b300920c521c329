/*
 * Holds one programme of a channel's guide as public strings that the constructor sets.
 */
package unnamed;

/**
 * A programme of the guide: startTime is its start (YYYYMMDDHHMI...).
 */
public final class Command {

	public String id;
	/**
	 * The guide list reads characters 8 to 11 of this as hour and minute, so shorter values make
	 * the row build throw.
	 */
	public String startTime;
	public String endtime;
	public String duration;
	public String name;
	public String description;
	public String recData;
	public String alertData;

	public Command(String id, String starttime, String endtime, String duration, String name, String description, String recData, String alertData) {
		this.id = id;
		this.startTime = starttime;
		this.endtime = endtime;
		this.duration = duration;
		this.name = name;
		this.description = description;
		this.recData = recData;
		this.alertData = alertData;
	}
}
