package org.obrarix.users;

import org.obrarix.ObraRix;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

public final class UserManager {
	/**
	 * Retorna uma instância de um usuário através de seu ID.
	 * @param userId ID do objeto de usuário desejado.
	 * @return Instância do usuário pesquisado ou <strong>null</strong> se não existir.
	 */
	public final User getUserById(int userId) {
		return getUserById(userId, true);
	}
	
	/**
	 * Retorna uma instância de um usuário através de seu ID.
	 * @param userId ID do objeto de usuário desejado.
	 * @param checkSessions Value que determina se haverá a tentativa de adquirir o usuário através da sessão.
	 * @return Instância do usuário pesquisado ou <strong>null</strong> se não existir.
	 */
	public User getUserById(int userId, boolean checkSessions) {
		if(checkSessions) {
			Session sess = SessionManager.getInstance().getSessionByUserId(userId);
			if(sess != null) {
				return sess.getUser();
			}
		}
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT * FROM users WHERE id=").append(userId).toString());
		
		User user = (result.row() ? User.parse(result) : null);
		result.release();
		
		return user;
	}
	
	/**
	 * Retorna uma instância de um usuário através de seu nick de usuário.
	 * @param username Nome de usuário do qual deseja pesquisar.
	 * @param checkSessions Value que determina se haverá a tentativa de adquirir o usuário através da sessão.
	 * @return Instância do usuário pesquisado ou <strong>null</strong> se não existir.
	 */
	public User getUserByUsername(String username, boolean checkSessions) {
		if(checkSessions) {
			Session sess = SessionManager.getInstance().getSessionByUsername(username);
			if(sess != null) {
				return sess.getUser();
			}
		}
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT * FROM users WHERE username='").append(SQLHelper.escape(username)).append("'").toString());
		
		User user = (result.row() ? User.parse(result) : null);
		result.release();
		
		return user;
	}
	
	/**
	 * Retorna uma instância de um usuário através de seu ticket de autenticação.
	 * @param ticket Ticket de autenticação do qual deseja pesquisar um usuário.
	 * @return Instância do usuário encontrado ou <strong>null</strong> se não existir.
	 */
	public User getUserByAuthTicket(String ticket) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT * FROM users WHERE auth_ticket='").append(SQLHelper.escape(ticket)).append("'").toString());
		
		User user = (result.row() ? User.parse(result) : null);
		result.release();
		
		return user;
	}
	
	/**
	 * Retorna o ID de um usuário através de seu nome de usuário.
	 * @param username Nome de usuário ao qual deseja o ID.
	 * @return ID do usuário desejado ou 0 se não existir.
	 */
	public int getUserId(String username) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT id FROM users WHERE username='").append(SQLHelper.escape(username)).append("'").toString());
		
		int userId = (result.row() ? result.getInt("id") : 0);
		result.release();
		
		return userId;
	}
	
	/**
	 * Retorna o respectivo nome de usuário através do seu ID.
	 * @param userId ID do usuário desejado.
	 * @return Nome do usuário desejado ou <strong>null</strong> se não existir.
	 */
	public String getUsername(int userId) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(new StringBuilder("SELECT username FROM users WHERE id=").append(userId).toString());
		
		String userName = (result.row() ? result.getString("username") : null);
		result.release();
		
		return userName;
	}
	
	/**
	 * Registra uma transação de créditos do usuário especificado.
	 * @param userId ID do usuário desejado.
	 * @param amount Quantidade de moedas.
	 * @param desc Descrição da transação.
	 */
	public void logCreditTransaction(int userId, int amount, String desc) {
		ObraRix.getInstance().getDb().execute(new StringBuilder("INSERT INTO user_transactions(user_id,timestamp,description,amount) VALUES (").append(userId).append(",'").append(SQLHelper.getDateTimeStr()).append("','").append(SQLHelper.escape(desc)).append("',").append(amount).append(")").toString());
	}
	
	private static final UserManager instance = new UserManager();
	public static final UserManager getInstance() {
		return instance;
	}
}
