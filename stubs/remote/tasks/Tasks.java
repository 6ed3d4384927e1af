// Stands in for the maker's remote module-binding framework: remote.tasks.Tasks, with only the members this project calls.
// AUTOSKEL
package remote.tasks;

public class Tasks {
}
