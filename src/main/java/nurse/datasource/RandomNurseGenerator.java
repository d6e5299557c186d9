/*
 * Adds a requested number of nurses with random seniority, qualification and pay rate, and gives
 * each one a random skill and one random vacation weekday. Skill and weekday names are first
 * copied into arrays, then all rows are written between the scenario's and tables' begin and end
 * of modifications. Names are "nurse #" plus a counter that starts at 1 on each call and rises on
 * every attempt. When a generated name's key already exists, that attempt is retried under the
 * next number. For example, with "nurse #1" and "nurse #2" already present and count 1, the result
 * is "nurse #3".
 */
package nurse.datasource;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;

public class RandomNurseGenerator implements IloScenarioUpdater {


   /**
    * @see ilog.odm.datasvc.IloScenarioUpdater#updateScenario(ilog.odm.datasvc.IloScenario, ilog.odm.datasvc.IloTemplateInstance, ilog.odm.datasvc.IloDataServiceContext)
    */
   public void updateScenario(IloScenario scenario, IloTemplateInstance templateInstance, IloDataServiceContext dataService)
         throws Exception {
        int nbOfNurseToGenerate = templateInstance.getIntValue("count");
        IloTable nurses = scenario.getTable("app.NURSES");
        IloTable nurseSkill = scenario.getTable("app.NURSE_SKILLS");
        IloTable vacations = scenario.getTable("app.VACATIONS");
        IloTable skills = scenario.getTable("app.SKILLS");
        IloTable weekdays = scenario.getTable("app.WEEKDAYS");
        int skillNum = skills.getRows().size() ;
        String[] skillArr = new String[skillNum];
        for(int i=0;i<skillNum;i++){
        // Names follow the order in which the skills table returns its rows; the first column is
        // read.
        skillArr[i] = ((IloRow)skills.getRows().toArray()[i]).getStringValue(0);
        }
        int dayNum = weekdays.getRows().size() ;
        String[] weekdayArr = new String[dayNum];
        for(int i=0;i<dayNum;i++){
        	weekdayArr[i] = ((IloRow)weekdays.getRows().toArray()[i]).getStringValue(0);
        	}
        String nurseName = "nurse #";
        int nurseId = 0;
        try {
           ((ilog.odm.datasvc.internal.IloScenario)scenario).beginModifications();
           vacations.beginModifications(false);
           nurseSkill.beginModifications(false);
           nurses.beginModifications(false);
            for (int i = 0; i < nbOfNurseToGenerate; i++) {
               nurseId++;
               IloRow row = nurses.makeNewRow();
               row.setStringValue(0, nurseName + nurseId);
               // Math.random is below 1, so seniority falls in 1 to 11.
               int seniority = (int) Math.floor(1 + Math.random()*11);
               // Qualification stays below 5 * seniority / 11, so a nurse with seniority 11 gets 0
               // to 4.
               int qualification = (int) ( Math.floor(seniority) * 5 * Math.random() / 11 );
               row.setIntValue(1, seniority);
               row.setIntValue(2, qualification);
               // For seniority 5 and qualification 2 this gives 10 * 1.5 * 1.4 = 21.
               int payRate= (int)Math.round(10.0*(1.0 + seniority/10.0)*(1.0 + qualification/5.0));
               row.setIntValue(3, payRate);
               
                boolean rowExists = false;
                try {
                  // A lookup that throws is treated as a key clash, the same as a found row.
                  rowExists = (nurses.getRowAtKey(row.getRowKey()) != null);
                } catch (IloRuntimeDataException exp) {
                  rowExists = true;
                }
                if (!rowExists)
                  nurses.addRow(row);
                else {
                  // Cancels the loop's increment so that count still means nurses added; nurseId
                  // already moved on, so the retry uses a new name.
                  i = i - 1;
                }
                // Skill and vacation rows are written only for a nurse that was added, so each new
                // nurse gets exactly one of each.
                if (!rowExists){
                IloRow nsRow = nurseSkill.makeNewRow();
                nsRow.setStringValue(0, nurseName + nurseId);
                int randomSkillIndex = (int) (Math.random() * skillNum);
                nsRow.setStringValue(1, skillArr[randomSkillIndex]);
                nsRow.setBooleanValue(2, true);
                nurseSkill.addRow(nsRow);
               
                IloRow vacationRow = vacations.makeNewRow();
                vacationRow.setStringValue(0, nurseName + nurseId);
                // Picks one index from 0 to dayNum - 1, one for each row of the weekdays table.
                int randomVacationIndex = (int) (Math.random() * dayNum);
                vacationRow.setStringValue(1, weekdayArr[randomVacationIndex]);
                vacationRow.setBooleanValue(2, true);
                vacations.addRow(vacationRow);
                }
            }
        } finally {
           // Runs even if row creation throws, so the tables and the scenario always leave
           // modification mode.
           nurses.endModifications();
           nurseSkill.endModifications();
           vacations.endModifications();
           ((ilog.odm.datasvc.internal.IloScenario)scenario).endModifications();
           }
   }

}
