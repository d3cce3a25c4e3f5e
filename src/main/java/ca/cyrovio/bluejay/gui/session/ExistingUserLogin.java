/*
 * Logs a returning user in through the inherited session manager. It copies their remote history
 * into the local history and the address combo box and titles the main frame with the username. If
 * the user has no investigation, one named "New" is created. The current investigation is then
 * loaded. It returns true on success and false after a reported name, user or password error.
 */
package ca.cyrovio.bluejay.gui.session;

import ca.cyrovio.bluejay.session.NameExistsException;
import ca.cyrovio.bluejay.session.PasswordMismatchException;
import ca.cyrovio.bluejay.session.UserDoesNotExistException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ExistingUserLogin extends UserLogin {
	private static Logger logger = Logger.getLogger(ExistingUserLogin.class);

	public ExistingUserLogin(String username, String password) {
		super(username, password);
		
	}
	@Override
	public boolean login() {
		try
		{
			logger.debug("JS: This isn't a new account, get their InvesID");
			// Fails by throwing, so none of the history or investigation steps below run for a bad
			// login.
			sessionManager.loginExistingUser(username, password);
			
			sessionHistory = sessionManager.getCurrentSessionHistory();
			localHistory.setRemoteHistory(sessionHistory);
			parseHistoryIntoComboBox();
			setMainFrameTitle(username);

			logger.debug("JS: About to check if we have any existing investigations");
			// Both branches end by loading the current investigation; only an account with no
			// investigations first gets a new one.
			if(sessionManager.getUserInvestigations().size() == 0){

				sessionManager.createNewInvestigation("New", 3);
				//at this point we have a new investigation

				//Pack the variables into the loadInvestigation class then load the current investigation
				setLoadCurrentInvestigationVariables();
				loadInvestigation.loadCurrentInvestigation();
				return true;
			}
			else
			{
				logger.debug("About to load existing shopping cart");
				//load the current investigation (and also the history)
				//Pack the variables into the loadInvestigation class then load the current investigation
				setLoadCurrentInvestigationVariables();
				loadInvestigation.loadCurrentInvestigation();
				return true;
			}

		}
		catch(NameExistsException e){
			logger.warn(e.getMessage());
			System.out.println(e.getMessage());

		}catch(UserDoesNotExistException e){
			logger.warn(e.getMessage());
			JOptionPane.showOptionDialog(main_frame, "If you do not have an account please create an account. Otherwise please check that you typed your email username correctly.",
					"User Account Does Not Exist",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, new String[]{"Dismiss"}, "Dismiss");
			System.out.println(e.getMessage());
		}catch(PasswordMismatchException e)
		{
			logger.warn(e.getMessage());
			JOptionPane.showOptionDialog(main_frame, "An incorrect password was entered. Please check that you typed your password correctly",
					"Incorrect Password",JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, new String[]{"Dismiss"}, "Dismiss");
			System.out.println(e.getMessage());
		}
	// Reached only after one of the three caught exceptions, since every successful path returns
	// true earlier.
	return false;

	}
}
