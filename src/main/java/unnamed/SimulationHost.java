/*
 * Marks a simulation host as a CommandHandler, declaring no members.
 */
package unnamed;

public interface SimulationHost extends CommandHandler {}
